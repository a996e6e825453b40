/*
 * Shows an image slider and ads from the network named in Welcome_Activity's static fields,
 * downloads one file into a folder on external storage, and then turns the download button into a
 * launcher that hands the file to Minecraft. onCreate wires the views, loads ads and builds the
 * DownloadManager. onClick starts or cancels the single download, and the inner Callback drives
 * the progress bar and the final button state. Download ids live in ids under INDEX_0. mDialog is
 * shared between the startup loading dialog and the post-success dialog. onDestroy releases the
 * manager and closes any dialog still showing.
 */
package com.taltafen.Modsaddons;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.onesignal.OneSignal;
import com.unity3d.ads.UnityAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class addon10 extends AppCompatActivity implements  View.OnClickListener
        , BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener{
    private SliderLayout mDemoSlider;
    private static final String TAG = "HttpDownloadManager";
    TemplateView ad_template_view;
    /**
     * Holds a single entry, read only through URL[INDEX_0], so the screen manages one download.
     */
    private static final String[] URL={"https://mcpedl.org/uploads_files/01-05-2022/low-end-shaders.mcpack"};

    private static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * The only slot key, used both as the index into URL and as the key in ids.
     */
    private static final int INDEX_0 = 0;

    /**
     * Built at the end of onCreate and released in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private DownloadManager downloadManager;
    /**
     * Holds the startup dialog for its first 5 s, is null after that, and is filled again by
     * onSuccess when the rating prompt is chosen.
     */
    Dialog mDialog;
    /**
     * As an int field it starts at 0, so the onSuccess check Show != 1 passes unless something
     * sets it to 1.
     */
    int Show;
    public String applovinreward;
    public String applovinbanner;
    MaxInterstitialAd interstitialAd;
    public String network;
    public String banner;
    public String inter ;
    public String faNative ;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    ImageView home, back;
    private String adUnitId = "video";

    private FancyButton button1;
    RoundCornerProgressBar progressBar;
    ProgressDialog progress;

    private TextView   textSpeed;
    /**
     * Computed once, when the activity object is constructed, from the external storage root.
     */
    String destPath= Environment.getExternalStorageDirectory() + "/games/com.mojang/";

    /**
     * Maps the slot index to the id returned by DownloadManager.add, which lets onClick find a
     * running download and lets queryIndex map callback ids back to a slot.
     */
    private SparseIntArray ids = new SparseIntArray();


    /**
     * Order matters: the dialog timer starts first, ad ids are copied before the network branch
     * reads them, and downloadManager is built last but before any click can reach onClick.
     * network must be non-null here, or the equals call throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource10);

        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);

        // Returns to MainActivity and closes this screen, so it is not left on the back stack.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept in the mDialog field, so dism() in onDestroy closes it if the screen closes first.
        mDialog = new SpotsDialog.Builder()
                .setContext(addon10.this)
                .setMessage("Loading Mod")
                .setCancelable(false)
                .setTheme(R.style.Custom)
                .build();

        mDialog.show();

        // The interstitial is tried after the 5 s loading screen, so an ad that loads within that
        // time can be shown.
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
        },5000);



        mDemoSlider = findViewById(R.id.slider);

        mDemoSlider = findViewById(R.id.slider);

        ArrayList<String> porn =new ArrayList<String>();
        porn.add("https://mcpedl.org/wp-content/uploads/2022/08/picture-mcpedl-00920-800x533-c-default.jpg");
        porn.add("https://mcpedl.org/wp-content/uploads/2022/04/fog-low-end-shaders-minecraft-pe-800x533-c-default.jpg");
        porn.add("https://mcpedl.org/wp-content/uploads/2022/04/fog-low-end-shaders-minecraft-pe-800x533-c-default.jpg");


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        // Each image address becomes one slide, loaded with center crop and with a spinner shown
        // until it appears.
        for(int i =0;i<porn.size();i++){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(porn.get(i))
                    .setRequestOption(requestOptions)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);



            //add your extra information
            textSliderView.bundle(new Bundle());
            mDemoSlider.addSlider(textSliderView);
        }
        // Slides change every 4000 ms, and touching the slider does not stop the cycling.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopCyclingWhenTouch(false);
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.stopCyclingWhenTouch(false);



        ad_template_view = findViewById(R.id.ad_template_view);


        applovinreward = Welcome_Activity.applovinreward;
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter = Welcome_Activity.interstialAdId;
        faNative = Welcome_Activity.nativeAdId;


        // admob loads a native ad and an interstitial. applovin and unity hide the native template
        // and put their banner into AdFramebanner. Any other value sets up no ads.
        if (network.equals("admob")) {

            {

                AdLoader adLoader = new AdLoader.Builder(this,faNative)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // The template stays hidden until a native ad actually arrives.
                                ad_template_view.setVisibility(View.VISIBLE);
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().build();

                                TemplateView template = findViewById(R.id.ad_template_view);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);


                            }
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // The result lands in mInterstitialAd, which ShowInterstitial checks; a failed load
            // leaves it null, so no show is tried.
            InterstitialAd.load( this,inter, adRequest, new  InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.i(TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        } else if (network.equals("applovin")) {
            ad_template_view.setVisibility( View.GONE);

            FrameLayout adViewContainer = findViewById(R.id.AdFramebanner);
            ApplovinBanner banner = ApplovinBanner.myapplovinbanner(this);
            banner.framelayout(adViewContainer);

            // Created only in this branch; ShowInterstitial uses it only when network is applovin,
            // so it is never null there.
            interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this );
            interstitialAd.loadAd();
        }   else if (network.equals("unity")) {
            ad_template_view.setVisibility( View.GONE);

            FrameLayout adViewContainer = findViewById(R.id.AdFramebanner);
            UnityAdsBanner banner = UnityAdsBanner.myunitybanner(this);
            banner.framelayout(adViewContainer);

            UnityAds.load(adUnitId);
        }
        // Asked once on open; onClick checks again because the user may have refused here.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);



        button1 = findViewById(R.id.download_btn_start);

        findViewById(R.id.download_btn_start).setOnClickListener(this);

        progressBar = findViewById(R.id.download_progress);

        textSpeed = findViewById(R.id.download_tv_speed0);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        // Up to three downloads can run at once. The library's log lines go to Logcat under the
        // literal tag "TAG".
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                })
                .build();

    }

    /**
     * Shows an interstitial only if one has finished loading; otherwise it logs or does nothing
     * and returns.
     */
    public void ShowInterstitial() {
        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } else if (network.equals("applovin")) {
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Releasing the manager stops its work. The dialogs are then closed so none is left attached
     * to the finished window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.release();
        dismissProgressDialog();
        dism();

    }
    /**
     * Does nothing unless a progress dialog exists and is on screen.
     */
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


    /**
     * Without storage permission the tap only asks again and returns. With it, the tap shows an
     * interstitial, then works as a toggle. Example: on the first tap ids has no entry, so get
     * returns -1, a new request is added and its id is stored; a tap while that id is downloading
     * cancels it. After onSuccess the button has a new listener, so this method no longer runs for
     * it.
     */
    @Override
    public void onClick(View v) {

        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;

        }
        ShowInterstitial();
        if (v.getId() == R.id.download_btn_start) {

            findViewById(R.id.download_btn_start).setEnabled(true);
            // The "loading" text stays in place until onSuccess replaces it; on failure or cancel
            // it is not reset.
            button1.setText(getString(R.string.loading));

        }

        int downloadId = ids.get(INDEX_0, -1);
        if (downloadManager.isDownloading(downloadId)) {
            downloadManager.cancel(downloadId);
        } else {
            // Up to 3 retries, spaced 3 s apart, with progress reported once per second. Callback
            // gets a fresh instance per request, so speed state is never shared between downloads.
            DownloadRequest downloadRequest = new DownloadRequest.Builder()
                    .url(URL[INDEX_0])
                    .destinationDirectory(destPath)
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .build();
            int id = downloadManager.add(downloadRequest);
            ids.put(INDEX_0, id);
        }
    }

    /**
     * Reverse lookup from download id to slot key. An id not found falls back to INDEX_0, so with
     * one slot every callback updates the same bar.
     */
    private int queryIndex(int downloadId) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == downloadId) {
                return ids.keyAt(i);
            }
        }
        return INDEX_0;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * startTimestamp and startSize hold the time and byte count of the previous callback; they are
     * used only to work out the per-interval speed.
     */
    private class Callback implements DownloadCallback {

        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            startTimestamp = System.currentTimeMillis();
            // The bar stays hidden until the first progress callback makes it visible.
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Example: 512 of 2048 bytes gives 25. A full 100 is shown as 0. If totalBytes is 0,
            // float division gives NaN for 0 bytes, cast to 0, or infinity for more, cast to
            // Integer.MAX_VALUE.
            int progress = (int) ((bytesWritten) * 100.f / totalBytes);
            if (progress == 100) {
                progress = 0;
            }
            long now = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // Adding 1 keeps the divisor above zero when a callback comes in the same millisecond
            // as the previous one. Both the interval and the byte count below run from the previous
            // callback, or from onStart for the first.
            int time = (int) (now - startTimestamp + 1);
            // Bytes per second divided by 1024 gives KiB/s. Example: 204800 new bytes over 999 ms
            // become time 1000, so 204800 * 1000 / 1000 / 1024 = 200.
            int speed = (int) ((bytesWritten - startSize) * 1000 / time) / 1024;
            startSize = bytesWritten;
            startTimestamp = now;
            if (queryIndex(downloadId) == INDEX_0) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Resets the button and swaps its handler so the next tap opens the file. On some
         * successes it also shows a rating prompt after a short delay.
         */
        @Override
        public void onSuccess(int downloadId, String filePath) {
            Log.d(TAG, "success: " + downloadId + " size: " + new File(filePath).length());
            textSpeed.setText(getString(R.string.dllFinished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090");
            button1.setText(getString(R.string.playMcpe));
            // Replaces the activity-wide listener set in onCreate, so taps from now on import the
            // file rather than start another download.
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Dialog installingDialog = new SpotsDialog.Builder()
                            .setContext(addon10.this)
                            .setMessage(R.string.installing)
                            .setCancelable(false)
                            .build();
                    installingDialog.show();
                    // This dialog is only a 3 s visual cue; it is not tied to how long the import
                    // takes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installingDialog.dismiss();
                        }
                    },3000);
                    try {
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority has to match a provider declared for this app.
                        // getUriForFile throws IllegalArgumentException when the file is outside
                        // its configured paths, and that ends up in the catch below as a toast.
                        intent.setDataAndType(FileProvider.getUriForFile(
                                addon10.this,
                                "addon.minecraft.rainbowfriends.mod.mcpe.provider",
                                file),
                                "application/mcworld");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Limits the chooser to the Minecraft package. If that app is not
                        // installed, the chooser has no app to offer.
                        intent.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(intent, "Import"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(addon10.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        OneSignal.initWithContext(addon10.this);
                        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
                    }
                }
            });


            Random myRandom = new Random();
            // nextInt(10) gives 0 to 9. Only 6 to 9 pass the value > 5 test, so the prompt runs on
            // about 4 of every 10 successes.
            int value = myRandom.nextInt(10);
            Log.d(this.getClass().getName(), "value = " + value);
            if (Show != 1 && value > 5) {
                // The startup dialog is nulled after its 5 s run, so a dialog is built here unless
                // mDialog still holds one.
                if (mDialog == null) {
                    mDialog = new SpotsDialog.Builder()
                            .setContext(addon10.this)
                            .setMessage(R.string.loadingtct)
                            .setCancelable(false)
                            .build();
                }
                mDialog.show();
                // After 1.2 s the interstitial is tried and the rating dialog is added as a
                // fragment. Only then is the wait dialog closed, so the two dialogs overlap
                // briefly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by now, and no dialog can show on it.
                        if (isDestroyed()) return;
                        ShowInterstitial();
                       final RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(),
                                getString(R.string.app_name))
                        .build();
                        // Allows state loss: the app may be in the background now; it shows on return.
                        getFragmentManager().beginTransaction().add(rateMeDialog, "plain-dialog").commitAllowingStateLoss();
                        mDialog.dismiss();
                    }
                }, 1200);
            }
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // A failure is only logged; the button keeps its loading text and the progress bar
            // keeps its last state.
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);
        }
    }



}
