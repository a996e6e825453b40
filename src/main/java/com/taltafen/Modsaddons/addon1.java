/*
 * Shows one mod's page: a slider of four screenshots, ads for the network named in
 * Welcome_Activity's config, and a button that downloads one file and then offers to import it
 * into Minecraft. onCreate holds a non-cancelable loading dialog for 5 s and then calls
 * ShowInterstitial, which also runs on every permitted button tap and after some finished
 * downloads. A tap queues the download through an OkHttp-backed DownloadManager and records its id
 * in ids. Callback then drives the progress bar, and on success it swaps the button's listener, so
 * later taps launch the import instead. onDestroy releases the download manager and closes open
 * dialogs, and the delayed Runnables check isDestroyed before touching the screen.
 */
package com.taltafen.Modsaddons;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class addon1 extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final String TAG = "HttpDownloadManager";
    /**
     * Holds the single download URL. INDEX_0 selects it, and ids is keyed by this array's index.
     */
    private static final String[] URL = {"https://fmcpe.com/index.php?do=download&id=624"};
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Ad network name copied from Welcome_Activity in onCreate. onCreate and ShowInterstitial
     * compare it with "admob", "applovin" and "unity", and any other value loads and shows no ad.
     */
    public static String network;
    public String banner;
    public String inter;
    public String faNative;
    public String applovinbanner;
    public String applovinreward;
    public String idAd;
    /**
     * Read in onSuccess. It starts at 0 and nothing in this class assigns it, so only the random
     * draw decides whether the rate dialog appears.
     */
    int Show;
    SliderLayout mDemoSlider;
    Dialog mDialog;
    ProgressDialog progress;
    TemplateView ad_template_view;
    /**
     * Two interstitial slots. interstitialAd holds the AppLovin MAX ad for the applovin network.
     * mInterstitialAd holds the Google ad for admob and is set only once a load succeeds.
     */
    MaxInterstitialAd interstitialAd;
    InterstitialAd mInterstitialAd;
    /**
     * Maps a URL index to the id DownloadManager returned for it, so a later tap can find and
     * cancel a download that is still running.
     */
    private SparseIntArray ids = new SparseIntArray();
    private LinearLayout adView;
    private FancyButton button1;
    private RoundCornerProgressBar progressBar;
    private TextView textSpeed;
    private DownloadManager downloadManager;
    /**
     * Downloads go to games/com.mojang under the external storage root. Writing there needs the
     * WRITE_EXTERNAL_STORAGE permission that is requested in onCreate and checked again in
     * onClick.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";
    ImageView home, back;

    /**
     * Unity placement id, loaded in onCreate when the network is unity.
     */
    private String adUnitId = "video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource1);

        mDemoSlider = findViewById(R.id.slider);
        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);
        // Home starts MainActivity and then finishAffinity closes this activity and the ones below
        // it in its task.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finishAffinity();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Kept in the mDialog field, so dism() in onDestroy closes it if the screen closes first.
        mDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading Mod")
                .setCancelable(false)
                .setTheme(R.style.Custom)
                .build();
        mDialog.show();

        // The no-argument Handler binds to the main looper, so the Runnable runs on the UI thread
        // after 5 s. ShowInterstitial runs once at that point, and an interstitial that has not
        // loaded by then is skipped, not awaited.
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

        // Four screenshot URLs, and each becomes one slide in this order.
        ArrayList<String> listUrl = new ArrayList<>();
        listUrl.add("https://fmcpe.com/uploads/posts/2016-12/1481894956_screenshot_2016-12-15-19-50-44.jpg");
        listUrl.add("https://fmcpe.com/uploads/posts/2016-12/1481894957_screenshot_2016-12-15-19-46-30.jpg");
        listUrl.add("https://fmcpe.com/uploads/posts/2016-12/1481894966_screenshot_2016-12-15-19-44-46.jpg");
        listUrl.add("https://fmcpe.com/uploads/posts/2016-12/1481894962_screenshot_2016-12-15-19-37-20.jpg");


        RequestOptions myOptions = new RequestOptions()
                .centerCrop();
        // Each slide center-crops its image, shows a spinner while the image loads and sends
        // clicks to onSliderClick, which does nothing.
        for (int i = 0; i < listUrl.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            // configure the slide image
            textSliderView.image(listUrl.get(i))
                    .setRequestOption(myOptions)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);
            textSliderView.bundle(new Bundle());
            mDemoSlider.addSlider(textSliderView);
        }
        // Slides change every 4000 ms with a zoom-in transition, and stopCyclingWhenTouch(false)
        // keeps them cycling after the user touches the slider.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopCyclingWhenTouch(false);


        //our Ads services starts
        ad_template_view = findViewById(R.id.ad_template_view);
        // Copied from the static fields Welcome_Activity filled from its config. network must
        // already be set when this screen opens, because equals is called on it directly below.
        applovinreward = Welcome_Activity.applovinreward;
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter = Welcome_Activity.interstialAdId;
        faNative = Welcome_Activity.nativeAdId;

        //Native ad Loading
        if (network.equals("admob")) {
            // When an ad loads, the template is made visible, given a default style and bound to
            // the ad. If no ad loads, the template keeps the visibility set in the layout.
            AdLoader adLoader = new AdLoader.Builder(this, faNative)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            ad_template_view.setVisibility(View.VISIBLE);
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.ad_template_view);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                        }

                    })
                    .build();


            adLoader.loadAd(new AdRequest.Builder().build());
//Interstitial loading point start

            AdRequest adRequest = new AdRequest.Builder().build();
            // ShowInterstitial shows this ad only after onAdLoaded has stored it. A failed load
            // leaves the slot null, so later shows are skipped.
            InterstitialAd.load(this, inter, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        } else {
            // AppLovin and Unity hide the native template and place a banner in the AdFramebanner
            // frame instead.
            if (network.equals("applovin")) {
                ad_template_view.setVisibility(View.GONE);
                ApplovinBanner.myapplovinbanner(this).framelayout(findViewById(R.id.AdFramebanner));
                // The MAX interstitial uses the unit id from Welcome_Activity, and
                // ShowInterstitial shows it only when isReady reports a loaded ad.
                interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this);
                interstitialAd.loadAd();
                //applovin ads done
            } else if (network.equals("unity")) {
                ad_template_view.setVisibility(View.GONE);
                UnityAdsBanner.myunitybanner(this).framelayout(findViewById(R.id.AdFramebanner));
                // The Unity ad is only loaded here, because ShowInterstitial shows nothing for
                // unity.
                UnityAds.load(adUnitId);

            }
        }
//Interstitial loading point End


        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
        // The button's clicks go to this activity's onClick until a successful download replaces
        // its listener.
        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);
        // Up to three downloads run at once on one OkHttp client, and the library's log lines go
        // to Logcat under the tag "TAG".
        OkHttpClient client = new OkHttpClient.Builder().build();
        downloadManager = new DownloadManager.Builder()
                .context(this)
                .downloader(OkHttpDownloader.create(client))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                }).build();

    }


    /**
     * Shows the current network's interstitial if one is loaded and otherwise does nothing, so
     * callers never wait for an ad.
     */
    public void ShowInterstitial() {
        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(addon1.this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } else if (network.equals("applovin")) {
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();

            }
        } else if (network.equals("unity")) {
            // no interstitial is shown for unity
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true marks Up navigation as handled once the screen is closed.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the download manager ends its work for this screen. Both dialog helpers check
        // for null and for a showing dialog, so they do nothing when no dialog is open.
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
    public void onClick(View view) {
        // Without storage permission, a tap only asks again and returns. No ad is shown and
        // nothing is queued.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;
        }
        // The interstitial is tried on every permitted tap, including a tap that cancels a running
        // download.
        ShowInterstitial();
        if (view.getId() == R.id.download_btn_start) {
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setText(getString(R.string.loading));
        }
        int index = INDEX_0;
        // -1 is the default when nothing has been queued for index 0. A tap during a running
        // download cancels it and stops there, and the next tap builds a new request.
        int id = ids.get(index, -1);
        if (downloadManager.isDownloading(id)) {
            downloadManager.cancel(id);
            return;
        }
        // Queue a download request for the file
        DownloadRequest request = new DownloadRequest.Builder()
                .url(URL[index])
                .destinationDirectory(destPath)
                .downloadCallback(new Callback())
                .retryTime(3)
                .retryInterval(3, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .priority(Priority.NORMAL)
                .build();
        // The request retries a failed attempt up to 3 times, 3 s apart, and reports progress
        // about once a second. add returns the id that the callbacks carry, and storing it under
        // index 0 replaces any earlier id, so the cancel check and queryIndex see only the newest
        // download.
        int downloadId = downloadManager.add(request);
        ids.put(index, downloadId);
    }

    /**
     * Reverse lookup from a download id to its URL index. Unknown ids give INDEX_0.
     */
    private int queryIndex(int downloadId) {
        // A linear scan over the stored values. Only index 0 is ever stored, so a known id and an
        // unknown id both give 0.
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == downloadId) {
                return ids.keyAt(i);
            }
        }
        return INDEX_0;
    }

    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    /**
     * This and the three callbacks below are required by the slider and page-change interfaces,
     * and all of them are empty.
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
    public void onSliderClick(BaseSliderView slider) {

    }


    /**
     * Handles callbacks for this screen's downloads. startTimestamp and startSize hold the time
     * and byte count of the previous event and are updated on each progress call.
     */
    private class Callback implements DownloadCallback {

        private long startTimestamp = 0;
        private long startSize = 0;


        /**
         * The progress bar is hidden at start and becomes visible on the first progress event,
         * while the button stays visible throughout.
         */
        @Override
        public void onStart(final int id, long totalBytes) {
            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + totalBytes);
            startTimestamp = System.currentTimeMillis();
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);


        }

        @Override
        public void onProgress(int id, long bytesWritten, long totalBytes) {
            // Percent done, computed as a float and truncated: 512 of 2048 bytes gives 25. Exactly
            // 100 is shown as 0, so the bar empties when the last chunk arrives.
            int progress = (int) (bytesWritten * 100.0F / totalBytes);
            if (progress == 100) {
                progress = 0;

            }

            long currentTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);


            int cost = (int) (currentTimestamp - startTimestamp + 1);
            int speed = (int) ((bytesWritten - startSize) * 1000 / cost) / 1024;
            startSize = bytesWritten;
            startTimestamp = currentTimestamp;
            // The id is mapped back to its URL index, and only index 0 drives the single progress
            // bar.
            int index = queryIndex(id);
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);

            }


        }

        @Override
        public void onSuccess(int id, final String filePath) {
            // filePath is where the library wrote the file. Its size is logged, and then the
            // button becomes an import button.
            Log.d(TAG, "success: " + id + " size: " + new File(filePath).length());
            textSpeed.setText(getString(R.string.dllFinished));

            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090");
            button1.setText(getString(R.string.playMcpe));
            // Replaces the activity as the click listener, so after a success each tap imports the
            // file instead of starting another download.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-cancelable dialog shows for 3 s before the rate prompt. The chooser
                    // below opens at once, so the two run side by side.
                    final Dialog installingDialog = new SpotsDialog.Builder()
                            .setContext(addon1.this)
                            .setMessage(R.string.installing)
                            .setCancelable(false)
                            .build();
                    installingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installingDialog.dismiss();
                            if (isDestroyed()) return;
                            RateMeDialog.Builder newBuilder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name));
                            RateMeDialog dialog = newBuilder.build();
                            // Allows state loss: the app may be in the background now; it shows on return.
                            getFragmentManager().beginTransaction().add(dialog, "plain-dialog").commitAllowingStateLoss();
                        }
                    }, 3000);
                    try {

                        // FileProvider turns the file into a content URI under the given
                        // authority, the read grant lets the receiving app open it, and setPackage
                        // limits the chooser to the Minecraft package. getUriForFile throws
                        // IllegalArgumentException for a path the provider does not cover, and the
                        // catch reports that in a toast.
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(addon1.this, "addon.minecraft.rainbowfriends.mod.mcpe.provider", file), "application/mcworld");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(intent, "Import"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(addon1.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // nextInt(10) gives 0 to 9, and value > 5 holds for 6 to 9. So about 4 successes in 10
            // show the rate dialog and an interstitial after 1.2 s.
            Random random = new Random();

            int value = random.nextInt(10);
            Log.d(this.getClass().getName(), "value = " + value);


            if (Show != 1) {
                if (value > 5) {
                    // If the 5 s loading dialog has not been cleared yet, the field still holds it
                    // and that dialog is shown again. A dialog built here stays in the field, so
                    // later successes reuse it.
                    if (mDialog == null) {
                        mDialog = new SpotsDialog.Builder()
                                .setContext(addon1.this)
                                .setMessage(R.string.loadingtct)
                                .setCancelable(false)
                                .build();
                    }
                    mDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may be gone by now, and no dialog can show on it.
                            if (isDestroyed()) return;
                            RateMeDialog.Builder newBuilder = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name));
                            RateMeDialog dialog = newBuilder.build();
                            // Allows state loss: the app may be in the background now; it shows on return.
                            getFragmentManager().beginTransaction().add(dialog, "plain-dialog").commitAllowingStateLoss();
                            // The interstitial is tried before the dialog closes. If the screen
                            // was destroyed first, neither step runs, because onDestroy has
                            // already closed the dialog through dism.
                            ShowInterstitial();
                            mDialog.dismiss();
                        }
                    }, 1200);
                }
            }


        }

        @Override
        public void onFailure(int id, int statusCode, String errMsg) {

            // Failures are only logged. The button keeps the text the tap set, and nothing else on
            // the screen changes.
            Log.d(TAG, "fail: " + id + " " + statusCode + " " + errMsg);
        }
    }

}
