/*
 * Shows one downloadable pack on a single screen. The screen has an image slider, ads picked by a
 * network name read from Welcome_Activity's static fields, and a button that downloads one file
 * into external storage and then hands it to another app for import. onCreate builds the slider,
 * loads the native and interstitial ads for the chosen network, asks for storage permission and
 * creates the DownloadManager that onClick later uses. The inner Callback class reports download
 * events back onto the screen's views, and on success it rebinds the button so the next tap starts
 * the import. onDestroy releases the download manager and closes any dialogs that are still open.
 */
package com.taltafen.Modsaddons;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.androidsx.rateme.RateMeDialog;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.AdView;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.unity3d.ads.UnityAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class addon13 extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Download sources indexed by slot. Only INDEX_0 is ever used, so onClick always downloads the
     * first entry.
     */
    private static final String[] URL = {
            "https://mcpedl.org/uploads_files/26-03-2022/fused-vanilla-shaders.mcpack",
                    };
    
    /**
     * Log tag used by the interstitial callbacks and by the download callback.
     */
    private static final String TAG = "HttpDownloadManager";
    /**
     * Checked before every download and requested once at startup. Without these permissions
     * onClick returns before starting anything.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };

    AdView AdView;
    TemplateView ad_template_view;
    InterstitialAd mInterstitialAd;
    MaxInterstitialAd interstitialAd;

    /**
     * Filled from Welcome_Activity in onCreate. The value of network picks which ad branch runs
     * here and in ShowInterstitial. Being static, these values are shared by every instance of
     * this screen.
     */
    public static String network, idADMB;
    public static String bannerID;
    public static String interstitialID;

    public String inter, faNative;
    public String applovinreward;
    public String idAd, applovinbanner;
    public String banner;

    /**
     * Compared with 1 in onSuccess, where any other value allows the extra loading dialog and rate
     * prompt. As an int field it starts at 0.
     */
    int Show;
    String VersionUpdate;

    private DownloadManager downloadManager;
    private FancyButton button1;
    private TextView textSpeed;
    private RoundCornerProgressBar progressBar;
    /**
     * The only slot key used, and also the fallback result of queryIndex.
     */
    private static final int INDEX_0 = 0;
    /**
     * Maps a slot index to the id that DownloadManager.add returned for it. A later click uses it
     * to find and cancel a running download, and queryIndex uses it to map an id back to its slot.
     */
    private SparseIntArray ids = new SparseIntArray();

    /**
     * Null until assigned. It is only closed, through dismissProgressDialog in onDestroy.
     */
    ProgressDialog progress;

    /**
     * Save folder for downloads, built from the external storage root when the activity object is
     * created.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";

    String packName;
    /**
     * Holds the startup loading dialog and is set to null once that dialog closes. onSuccess
     * reuses it if it is still set or builds a new one, and dism closes it in onDestroy.
     */
    Dialog mDialog;

    private LinearLayout adView;
    ImageView home, back;

    private SliderLayout mDemoSlider;
    /**
     * Placement id passed to UnityAds.load when the network is unity.
     */
    private String adUnitId = "video";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource13);

        mDemoSlider = findViewById(R.id.slider);


        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);

        // Home opens MainActivity and finishes this screen, so it is not left behind on the back
        // stack.
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });

        //inter dialog
        mDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading Mod").setCancelable(false).setTheme(R.style.Custom).build();
        // The dialog cannot be cancelled, so it covers the screen for the 5000 ms until the posted
        // task below closes it and tries the interstitial.
        mDialog.show();
        // Handler() binds to the looper of the thread running onCreate, the main thread, so run()
        // executes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed within the 5 s has had its dialog closed by onDestroy.
                if (isDestroyed()) return;
                mDialog.dismiss();
                // Later successes build their own dialog in the field.
                mDialog = null;
                ShowInterstitial();
            }
        }, 5000);
        //inter dialog

        ArrayList<String> listUrl = new ArrayList<>();

        // Each URL added here becomes one slide in the loop below, so the list length sets the
        // slide count.
        listUrl.add("https://mcpedl.org/wp-content/uploads/2022/06/simple-shaders-minecraft-pe-800x533-c-default.jpg");
        listUrl.add("https://mcpedl.org/wp-content/uploads/2022/06/ap-water-shaders-minecraft-pe-800x533-c-default.jpg");
        listUrl.add("https://mcpedl.org/wp-content/uploads/2022/06/ap-nether-shaders-minecraft-pe-800x533-c-default.jpg");

        RequestOptions requestOptions = new RequestOptions();
        // centerCrop is set on one shared options object, which every slide receives.
        requestOptions.centerCrop();
            for (int i = 0; i < listUrl.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(this);
                // initialize a slide
                textSliderView
                        .image(listUrl.get(i))
                        .setRequestOption(requestOptions)
                        .setProgressBarVisible(true)
                        .setOnSliderClickListener(this);

                // Each slide gets an empty bundle. onSliderClick does nothing, so nothing here
                // reads it back.
                textSliderView.bundle(new Bundle());

                mDemoSlider.addSlider(textSliderView);
            }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Fade);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 4000 ms before fading to the next. stopCyclingWhenTouch(false)
        // keeps the cycling going after the user touches the slider.
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopCyclingWhenTouch(false);



        ad_template_view = findViewById(R.id.ad_template_view);

        // These static values are used without null checks. If networkName is null, the equals
        // calls below and in ShowInterstitial throw NullPointerException.
        applovinreward = Welcome_Activity.applovinreward;
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter = Welcome_Activity.interstialAdId;
        faNative = Welcome_Activity.nativeAdId;

        // Only admob, applovin and unity are handled. Any other name loads no ads, and
        // ShowInterstitial then shows nothing.
        if (network.equals("admob")) {
            AdLoader adLoader = new AdLoader.Builder(this, faNative)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The template is made visible only when a native ad arrives. The
                            // other two branches set it to GONE.
                            ad_template_view.setVisibility(View.VISIBLE);
                            NativeTemplateStyle nativeTemplateStyle = new NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.ad_template_view);
                            template.setStyles(nativeTemplateStyle);
                            template.setNativeAd(nativeAd);

                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs. A
            // ShowInterstitial call before then only logs.
            InterstitialAd.load(this, inter, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                }


                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        } else if (network.equals("applovin")) {

            ad_template_view.setVisibility(View.GONE);

            // The banner helper fills the AdFramebanner container. The unity branch uses the same
            // container.
            ApplovinBanner.myapplovinbanner(this).framelayout(findViewById(R.id.AdFramebanner));
            // Created only in this branch. ShowInterstitial reads it only when the network is
            // applovin, so it is never dereferenced while null.
            interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this);
            interstitialAd.loadAd();

        } else if (network.equals("unity")) {

            ad_template_view.setVisibility(View.GONE);
            UnityAdsBanner.myunitybanner(this).framelayout(findViewById(R.id.AdFramebanner));


            UnityAds.load(adUnitId);

        }

        // Request code 1. onClick checks again and asks again if the permission is still missing.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);

        button1 = findViewById(R.id.download_btn_start);
        // This activity handles the tap at first. onSuccess later replaces the listener on the
        // same view, button1, with the import handler.
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);

        // init OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        // init download request manager
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        // Library messages go to Logcat under the literal tag "TAG", not the
                        // class's TAG constant.
                        Log.d("TAG", message);
                    }
                })
                .build();


    }



    /**
     * Shows the chosen network's interstitial only if it has finished loading; otherwise it logs
     * for admob and does nothing else. It can run several times per screen: after the startup
     * delay, on each download click and after a success.
     */
    public void ShowInterstitial() {

        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } else if (network.equals("applovin")) {

            // isReady stays false until loadAd completes, so an early call is skipped, not queued.
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        } else if (network.equals("unity")) {
        }
    }


    /**
     * The slider's page-change and click callbacks do nothing here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    /**
     * The toolbar's up arrow closes the screen, the same as the back image.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both dialog helpers check for null and isShowing first, so calling them when no dialog
        // is open does nothing.
        super.onDestroy();
        downloadManager.release();
        dismissProgressDialog();
        dism();

    }


    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    private void dism() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(final View v) {

        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;
        }
        ShowInterstitial();

        if (v.getId() == R.id.download_btn_start) {

            findViewById(R.id.download_btn_start).setEnabled(true);
            // The label changes before the request is queued, and onSuccess later replaces it.
            button1.setText(getString(R.string.loading));
        }

        // ids.get returns -1 when slot 0 has never been filled, which is the case on the first
        // click.
        int downloadId = ids.get(INDEX_0, -1);
        boolean isDownloading = downloadManager.isDownloading(downloadId);
        // A tap while the stored download is still running cancels it. A tap after it has finished
        // or failed goes to the else branch and queues a fresh request with a new Callback.
        if (isDownloading) {
            downloadManager.cancel(downloadId);
        } else {
            // init download request
            DownloadRequest downloadRequest = new DownloadRequest.Builder()
                    .url(URL[INDEX_0])
                    .destinationDirectory(destPath)
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .build();
            // The request retries up to 3 times, 3 s apart, and reports progress once a second.
            // The id is stored so the next click and queryIndex can find it.
            downloadId = downloadManager.add(downloadRequest);
            ids.put(INDEX_0, downloadId);
        }
    }

    /**
     * Receives the library's events for one request built in onClick. startTimestamp and startSize
     * hold the time and byte count of the previous event, so onProgress measures speed over the
     * interval since then.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Starts the timer for the first speed sample. startSize stays 0, so the first
            // interval counts from byte zero.
            startTimestamp = System.currentTimeMillis();
            // The bar stays hidden until the first progress event makes it visible.
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);

        }

        @Override
        public void onRetry(int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Percent of totalBytes, computed as a float and then truncated, so 512000 of 1024000
            // bytes gives 50. A result of 100 is shown as 0, which resets the bar when the
            // transfer completes. If totalBytes is 0, the division gives infinity, which casts to
            // Integer.MAX_VALUE, or NaN when bytesWritten is also 0, which casts to 0.
            int progress = (int) ((bytesWritten * 100.0f / totalBytes));
            if (progress == 100) {
                progress = 0;
            }
            long currentTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // Milliseconds since the previous progress call (or onStart). The + 1 keeps the divisor
            // above zero when both arrive in the same millisecond.
            int time = (int) (currentTimestamp - startTimestamp + 1);
            // Bytes since the previous progress call, scaled to a rate in KiB/s. For example,
            // 204800 bytes with time 1001 gives 204800000 / 1001 = 204595, and 204595 / 1024 =
            // 199.
            int speed = (int) (((bytesWritten - startSize) * 1000 / time)) / 1024;
            // Remembered so the next call counts only the bytes and time since this one.
            startSize = bytesWritten;
            startTimestamp = currentTimestamp;
            // queryIndex returns INDEX_0 for any id that has no other slot, so with one slot the
            // views update for every request.
            int index = queryIndex(downloadId);
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                textSpeed.setText(getString(R.string.loadinkbps) + speed + "kb/s");
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onSuccess(int downloadId, String filePath) {
            // Logs the length of the saved file, read from disk at filePath.
            Log.d(TAG, "success: " + downloadId + " size: " + new File(filePath).length());
            textSpeed.setText(getString(R.string.dllFinished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090");
            button1.setText(getString(R.string.playMcpe));

            // Replaces the activity's own listener on this button, so later taps import the file
            // instead of downloading again. The permission check and interstitial in onClick no
            // longer run for this button.
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // A local dialog, separate from mDialog, shown for 3000 ms before the rate
                    // prompt is added.
                    Dialog installingDialog = new SpotsDialog.Builder().setContext(addon13.this).setMessage(R.string.installing).setCancelable(false).build();
                    installingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installingDialog.dismiss();
                            if (isDestroyed()) return;
                            // Allows state loss: the app may be in the background now; it shows on return.
                            addon13.this.getFragmentManager().beginTransaction().add(new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                                    .build(), "plain-dialog").commitAllowingStateLoss();
                        }
                    }, 3000);

                    try{
                        File toInstall = new File(filePath);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared in the manifest, and
                        // toInstall must lie under one of its configured paths. Otherwise
                        // getUriForFile throws, and the catch below tells the user.
                        Uri downlodedMcpack = FileProvider.getUriForFile(addon13.this, "addon.minecraft.rainbowfriends.mod.mcpe.provider", toInstall);

                        // setPackage limits the intent to that one package, and createChooser
                        // wraps it in a picker titled Import.
                        install.setDataAndType(downlodedMcpack, "application/mcworld");
                        // Without this grant the receiving app cannot read the content URI.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(install, "Import"));

                    } catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(addon13.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }



                }
            });


            // nextInt(10) gives 0 to 9, so value > 5 holds for 6 through 9, which is four chances
            // in ten.
            int value = new Random().nextInt(10);
            Log.d(getClass().getName(), "value = " + value);

            if ((Show != 1) && (value > 5)) {

                // mDialog is null once the startup task has run, so a new dialog is built. A
                // success within the first 5 s reuses the startup dialog instead.
                if (mDialog == null) {
                    mDialog = new SpotsDialog.Builder().setContext(addon13.this).setMessage(R.string.loadingtct).setCancelable(false).build();

                }
                mDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by now, and no dialog can show on it.
                        if (isDestroyed()) return;
                        // Allows state loss: the app may be in the background now; it shows on return.
                        addon13.this.getFragmentManager().beginTransaction().add(new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                                .build(), "plain-dialog").commitAllowingStateLoss();
                        ShowInterstitial();
                        mDialog.dismiss();

                    }
                }, 1200);
            }

        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // Failures are only logged. The button keeps its loading text and still calls onClick,
            // so the next tap goes through the permission check and the download toggle again.
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);
        }
    }

    /**
     * Searches the slot map by value and returns the key of the slot holding downloadId. It falls
     * back to INDEX_0 when no slot holds it, so unknown ids are treated as slot 0.
     */
    private int queryIndex(int downloadId) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == downloadId) {
                return ids.keyAt(i);
            }
        }
        return INDEX_0;
    }

    /**
     * Returns true only on the first call for this activity's private preferences, then stores
     * RanBefore so later calls return false. commit writes synchronously, so the flag is saved
     * before the method returns.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(0);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }



}
