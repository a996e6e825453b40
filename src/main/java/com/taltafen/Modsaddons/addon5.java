/*
 * Runs a screen for one downloadable file, with an image slider, ad placements chosen by a network
 * name read from Welcome_Activity, and one button that first downloads the file and later hands it
 * to another app. onCreate shows a 5 s loading dialog and sets up the slider, navigation, ads, the
 * storage permission request and a DownloadManager. onClick then starts or cancels the download
 * and keeps its id in ids under INDEX_0. A Callback instance drives the progress bar and, on
 * success, rewires the same button to open the saved file through a FileProvider URI, sometimes
 * showing an interstitial behind a short dialog. ShowInterstitial is shared by the start-up timer,
 * the click handlers and the success path, and mDialog is shared between the start-up and
 * post-download dialogs.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.NativeAdLayout;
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
import com.unity3d.ads.UnityAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The slider click and page-change callbacks have empty bodies; only the View click listener does
 * work, for the download button.
 */
public class addon5  extends AppCompatActivity implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    ProgressDialog progress;

    private static final String TAG = "HttpDownloadManager";

    /**
     * Built in onCreate and released in onDestroy; onClick and the Callback both need it to exist,
     * so neither may run before onCreate finishes.
     */
    private DownloadManager downloadManager;
    private RoundCornerProgressBar progressBar;
    private TextView textSpeed;
    private FancyButton button1;

    int Show;
    /**
     * Maps a slot index to the id returned by downloadManager.add, so a second click can find and
     * cancel the running download and queryIndex can map an id back to its slot.
     */
    private SparseIntArray ids = new SparseIntArray();

    // Storage Permissions
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Slot keys for ids, paired with URL by position, so slot INDEX_0 downloads URL[INDEX_0].
     */
    private static final int INDEX_0 = 0, INDEX_1 = 1, INDEX_2 = 2, INDEX_3 = 3, INDEX_4 = 4;

    /**
     * Target directory for the download, built from the external storage root when the activity
     * object is created.
     */
    String destPath = Environment.getExternalStorageDirectory() +
            "/games/com.mojang/";


    // Ads Setup

    public static String network;
    InterstitialAd mInterstitialAd;
    public String inter, faNative, banner;

    public String applovinreward,applovinbanner;
    TemplateView ad_template_view;
    MaxInterstitialAd interstitialAd;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    /**
     * Placement id passed to UnityAds.load in the unity branch of onCreate.
     */
    private  String adUnitId = "video";

    InterstitialAd interstitial;
    AdView mAdView;
    ImageView home,back;

    private SliderLayout mDemoSlider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource5);

        // Not cancelable, so the user cannot close it; only the 5 s timer below or onDestroy
        // closes it.
        mDialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Loading Mod")
                .setCancelable(false)
                .setTheme(R.style.Custom)
                .build();
        mDialog.show();
            // After 5000 ms the start-up dialog closes and an interstitial is tried; by then the
            // admob or applovin load started later in onCreate may have finished.
            new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed within the 5 s has had its dialog closed by onDestroy.
                if (isDestroyed()) return;
                //dismiss dialog
                mDialog.dismiss();
                // Later successes build their own dialog in the field.
                mDialog = null;
                ShowInterstitial();
            }
        }, 5000);

        mDemoSlider = findViewById(R.id.slider);
         mDemoSlider = findViewById(R.id.slider);
        ArrayList<String> linkslider = new ArrayList<>();
        linkslider.add("https://mods.example/wp-content/uploads/2019/10/HelloNeighbor.png");
        linkslider.add("https://mods.example/wp-content/uploads/2019/10/helloneighbor2.jpg");
        linkslider.add("https://mods.example/wp-content/uploads/2019/10/helloneighbor.jpg");
        // One options object is shared by all three slides, so each image is center-cropped the
        // same way.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        for ( int i = 0;i<linkslider.size();i++) {
            TextSliderView textSliderView = new TextSliderView(this);

            textSliderView
                    .image(linkslider.get(i))
                    .setRequestOption(requestOptions)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());


            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays on screen for 4000 ms before the accordion transition to the next one.
        mDemoSlider.setDuration(4000);

        mDemoSlider.stopCyclingWhenTouch(false);
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.stopCyclingWhenTouch(false);


        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);
        // Opens MainActivity and finishes this screen, so pressing back from there does not come
        // back here.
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

                // Ad settings are copied from static fields of Welcome_Activity when the screen is
                // created; network must be non-null here, since equals is called on it below and
                // in ShowInterstitial.
                ad_template_view = findViewById(R.id.ad_template_view);
                applovinreward = Welcome_Activity.applovinreward;
                applovinbanner = Welcome_Activity.applovinbanner;
                network = Welcome_Activity.networkName;
                banner = Welcome_Activity.bannerIdAdmob;
                inter = Welcome_Activity.interstialAdId;
                faNative = Welcome_Activity.nativeAdId;
        //    Ads Code

             //Admob Ads
                    if (network.equals("admob")){
                        // Instantiate a Builder object.
                        AdLoader.Builder builder = new AdLoader.Builder(this, faNative);
                        // Add a native ad listener to the builder.
                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Show the ad.
                                ad_template_view.setVisibility(View.VISIBLE);
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = findViewById(R.id.ad_template_view);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                            }
                        });
                        // Build the ad loader.
                        AdLoader adLoader = builder.build();
                        // Loads the native ad; when it arrives, the listener above makes the
                        // template visible and fills it.
                        adLoader.loadAd(new AdRequest.Builder().build());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loads the interstitial in the background; ShowInterstitial shows it only
                        // after onAdLoaded has stored it in mInterstitialAd.
                        InterstitialAd.load(
                                this,
                                inter,
                                adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded (InterstitialAd ads){
                                        // The mInterstitialAd reference will be null until
                                        // an ad is loaded.
                                        mInterstitialAd = ads;
                                        Log.i(TAG, "onAdLoaded");
                                    }

                                    @Override
                                    public void onAdFailedToLoad (@NonNull LoadAdError loadAdError){
                                        // Handle the error
                                        Log.i(TAG, loadAdError.getMessage());
                                        // Cleared so ShowInterstitial logs that the ad is not
                                        // ready instead of showing a stale one.
                                        mInterstitialAd = null;

                                    }
                                });
                    }

               //appplovin ads code
                    else if (network.equals("applovin")){
                        ad_template_view.setVisibility(View.GONE);
                        ApplovinBanner.myapplovinbanner(this).framelayout(findViewById(R.id.AdFramebanner));
                        // interstitialAd is created only on this branch; ShowInterstitial uses it
                        // only when network is "applovin" too, so the two branches stay matched.
                        interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this);
                        interstitialAd.loadAd();
                    }
               // unityads Ads code
                    else if (network.equals("unity")){
                        ad_template_view.setVisibility(View.GONE);
                        UnityAdsBanner.myunitybanner(this).framelayout(findViewById(R.id.AdFramebanner));
                        // Starts loading the placement named by adUnitId; ShowInterstitial's unity
                        // branch does not show anything.
                        UnityAds.load(adUnitId);
                    }

        // Asked once at start-up; onClick checks again and asks again instead of downloading when
        // it was refused.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);

        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // Up to three downloads can run at once on the OkHttp client, and the library's log
        // messages go to Logcat.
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
     * Shows the interstitial of the chosen network only if it has loaded; otherwise it returns
     * without showing anything, so callers can call it at any time.
     */
    public void ShowInterstitial() {
        // InterstitialAd
        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        else if (network.equals("applovin")){
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
            }

        } else if (network.equals("unity")){

        }

    }

    /* Set Action BAr*/
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Releases the download manager and closes any dialog still showing, so no dialog window
     * outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        downloadManager.release();

        dismissProgressDialog();
        dism();
    }

    /*
     * Dismiss loading dialog
     * */
    private void dismissProgressDialog() {
        //dismiss progress
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    /**
     * Null check needed because the start-up timer sets mDialog to null after closing it.
     */
    private void dism() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    /**
     * Holds either the start-up dialog or, after a successful download, the ad dialog built in
     * onSuccess.
     */
    Dialog mDialog;
    /**
     * Each click toggles the download: if it is running it is cancelled, otherwise a new request
     * is queued. After a success, onSuccess replaces this listener, so later clicks open the file
     * instead.
     */
    @Override
    public void onClick(View view) {


        // Without the storage permission nothing is queued; the user must click again after
        // granting it.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;
        }
        // Show add on click
        ShowInterstitial();
        if (view.getId() == R.id.download_btn_start) {
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setText(getString(R.string.loading));
        }

        // -1 is returned when no download has been queued yet.
        int downloadId = ids.get(INDEX_0, -1);
            // A second click while the file is still downloading cancels it instead of queuing a
            // duplicate.
            if (downloadManager.isDownloading(downloadId)) {
                downloadManager.cancel(downloadId);
            } else {
                // Each request gets its own Callback, so speed tracking starts fresh. Failed
                // attempts are retried up to 3 times, 3 s apart, and progress is reported once a
                // second.
                DownloadRequest request = new DownloadRequest.Builder()
                        .url(URL[INDEX_0])
                        .destinationDirectory(destPath)
                        .downloadCallback(new Callback())
                        .retryTime(3)
                        .retryInterval(3, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.NORMAL)
                        .build();
                // The new id replaces any earlier one in slot INDEX_0.
                downloadId = downloadManager.add(request);
                ids.put(INDEX_0, downloadId);
            }

    }

    /**
     * Reverse lookup from a download id to its slot by scanning ids; an unknown id falls back to
     * INDEX_0.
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
     * Receives the download events for one request; the two fields carry the time and size of the
     * previous report so each progress call measures only the bytes since then.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            startTimestamp = System.currentTimeMillis();

            // Hides the bar when the download starts; the first onProgress makes it visible again.
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }
        @Override public void onRetry(int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);
        }
        @SuppressLint("SetTextI18n")

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Percent done, for example 512000 of 1024000 bytes gives 50. If totalBytes is 0 the
            // float division gives infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int progress = (int)(bytesWritten * 100f / totalBytes);
            // A full 100 is shown as 0, so the bar is empty once the last chunk is reported.
            if (progress==100){
                progress = 0;
            }
            long timestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // Elapsed milliseconds since the previous call (or onStart), plus 1 so the next division can never be by
            // zero. For example, 999 ms gives a divisor of 1000.
            int time = (int) (1 + (timestamp - startTimestamp));
            // Bytes per second since the last report, then divided by 1024 for KiB/s; for example
            // 204800 new bytes over a divisor of 1000 gives 204800, then 200.
            int speed = (int) ((bytesWritten - startSize) * 1000 / time);
            speed /= 1024;
            // Saved as the baseline for the next report's speed calculation.
            startSize = bytesWritten;
            startTimestamp = timestamp;
            // Only slot INDEX_0 has a bar; any other slot is ignored by the switch.
            int index = queryIndex(downloadId);
            switch (index) {
                case INDEX_0:
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public void onSuccess(int downloadId, String filePath) {
            // Logs the size of the saved file as reported by the file system.
            Log.d(TAG, "success: " + downloadId + " size: " + new File(filePath).length());
            textSpeed.setText(getString(R.string.dllFinished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090");

            button1.setText(getString(R.string.playMcpe));
            // Replaces the activity's click listener, so from now on the button opens the
            // downloaded file and no longer starts or cancels downloads.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shown for a fixed 3000 ms, independently of whether the import below
                    // succeeds.
                    Dialog installingDialog = new SpotsDialog.Builder()
                            .setContext(addon5.this)
                            .setMessage(R.string.installing)
                            .setCancelable(false)
                            .build();
                    installingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //dismiss dialog
                            installingDialog.dismiss();

                        }
                    }, 3000);
                    // Tried each time the user opens the file.
                    ShowInterstitial();


                     // Call Open Mcworld
                    try {
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared for this app and the
                        // file must lie under one of its configured paths, otherwise an
                        // IllegalArgumentException ends up in the catch below.
                        Uri uri = FileProvider.getUriForFile(addon5.this,
                                "addon.minecraft.rainbowfriends.mod.mcpe.provider", file);
                        intent.setDataAndType(uri, "application/mcworld");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Limits the intent to that one package; if it is not installed, the
                        // chooser has no target to offer.
                        intent.setPackage("com.mojang.minecraftpe");
                        // The read grant flag lets the receiving app open the content URI without
                        // storage permission of its own.
                        startActivity(Intent.createChooser(intent,"Import"));
                    } catch (Exception e) {
                        // Any failure while building or starting the intent is reported to the
                        // user as a toast instead of crashing.
                        e.printStackTrace();
                        Toast.makeText(addon5.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });

            Random r = new Random();
            // value is 0 to 9, so value > 5 (6 to 9) shows the ad dialog on about 4 of 10
            // successful downloads.
            int value = r.nextInt(10);
            Log.d(getClass().getName(), "value = " + value);
        ////////////////////////// Show Ads////////////////

            if (Show !=1) {
                if (value >5 ){
                // The start-up timer nulls mDialog after 5 s, so a new dialog is built here; if
                // the download succeeds earlier, the still-open start-up dialog is reused.
                if (mDialog == null) {
                    mDialog= new SpotsDialog.Builder()
                            .setContext(addon5.this)
                            .setMessage(R.string.loadingtct)
                            .setCancelable(false)
                            .build();
                }
                mDialog.show();
                // After 1200 ms the interstitial is tried and then the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by now, and no dialog can show on it.
                        if (isDestroyed()) return;
                        //dismiss dialog
                        ShowInterstitial();
                        mDialog.dismiss();

                    }
                }, 1200);

            }}

        }

        /**
         * Failures are only logged; the button keeps its loading text and a new click queues the
         * request again.
         */
        @Override
        public void onFailure(int downloadId, final int statusCode, String errMsg) {
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);
        }
    }

    /**
     * Returns true only on the first call ever for this activity's private preferences, and
     * records that call so every later call returns false.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            // commit writes synchronously, so the flag is saved before the method returns.
            editor.commit();
        }
        return !ranBefore;
    }
    /**
     * Source of the single download, read by onClick through INDEX_0.
     */
    private static final String[] URL = new String[]{
            "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/maps%2Ffiles%2FHelloNeighbor.mcworld?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };

}
