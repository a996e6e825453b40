/*
 * Shows a mod's detail screen with an auto-cycling image slider, ads chosen by the network name
 * copied from Welcome_Activity, and a button that downloads one file and then hands it to another
 * app. onCreate builds the screen, shows a loading dialog for five seconds followed by an
 * interstitial, and sets up a DownloadManager over OkHttp. Once storage permission is held, a
 * press on the button queues the download and stores its id in ids under key 0, and the inner
 * Callback reports progress and speed into the bar and text view. On success the button's listener
 * is replaced, so the next press opens the file through a FileProvider URI. onDestroy releases the
 * manager and closes any dialog still showing.
 */
package com.taltafen.Modsaddons;

import android.Manifest;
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
 * Serves as the download button's click listener and as the slider's click and page listener, and
 * the slider callbacks do nothing.
 */
public class addon2 extends AppCompatActivity implements
        View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    /**
     * INDEX_0 is the ids key of the single download and the value queryIndex falls back to.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final String TAG = "HttpDownloadManager";
    /**
     * onClick always uses slot 0, so URL[0] is the file that gets downloaded.
     */
    private static final String[] URL = {"https://fmcpe.com/index.php?do=download&id=1649"};

    /**
     * Checked before each download and requested once when the screen opens.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private RoundCornerProgressBar progressBar;
    private TextView textSpeed;
    private DownloadManager downloadManager;
    /**
     * Maps a slot key to the id DownloadManager.add returned for it, so onClick can cancel a
     * running download and queryIndex can map a callback id back to its slot.
     */
    private SparseIntArray ids = new SparseIntArray();
    /**
     * Set by the AdMob load callback and nulled on failure, and ShowInterstitial shows it only
     * when it is non-null.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd interstitial;
    /**
     * Created and loaded in onCreate only when the network is applovin.
     */
    MaxInterstitialAd interstitialAd;
    Dialog mDialog;
    /**
     * Gates the random interstitial in onSuccess, which runs only while this is not 1.
     */
    int Show;
    ProgressDialog progress;
    /**
     * The directory the download request writes its file into, under the external storage root.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";
    private SliderLayout mDemoSlider;
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private FancyButton button1;

    /**
     * Placement id passed to UnityAds.load when the network is unity.
     */
    private String adUnitId = "video";
    ImageView back,home;
    TemplateView ad_template_view;

    AdView mAdView;
    /**
     * Copied from Welcome_Activity.networkName in onCreate, and selects the branch in both
     * onCreate and ShowInterstitial.
     */
    public static String network;

    public String banner , applovinbanner;
    public String inter;
    public String applovinreward ;
    public String faNative  ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource2);

        // Kept in the mDialog field, so dism() in onDestroy closes it if the screen closes first.
        mDialog = new SpotsDialog.Builder()
                .setContext(addon2.this)
                .setMessage("Loading Mod")
                .setCancelable(false)

                .setTheme(R.style.Custom)
                .build();
        mDialog.show();
        // After five seconds the loading dialog closes and an interstitial is offered, by which
        // time the ad loads started below may have finished.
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

        mDemoSlider = findViewById(R.id.slider);
        ArrayList<String> listUrl = new ArrayList<>();

        // IMAGES URL
        listUrl.add("https://fmcpe.com/uploads/posts/2021-11/1636816628_warfaree.gif");
        listUrl.add("https://fmcpe.com/uploads/posts/2021-11/1636816601_warfare.jpg");
        listUrl.add("https://fmcpe.com/uploads/posts/2021-11/1636816626_warfare-4.jpg");



        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        // SLIDE IMAGES
        for (int i = 0; i < listUrl.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(listUrl.get(i))
                    .setRequestOption(requestOptions) // RequestOptions
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);
            textSliderView.bundle(new Bundle());
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays up for 9000 ms before the slider moves on.
        mDemoSlider.setDuration(9000);
        mDemoSlider.stopCyclingWhenTouch(false);
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.stopCyclingWhenTouch(false);

        home = findViewById(R.id.hom);

        back = findViewById(R.id.back);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, leaving MainActivity on top.
                finishAffinity();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        ad_template_view = findViewById(R.id.ad_template_view);

        // Ad ids are read from static fields on Welcome_Activity, so that screen must have filled
        // them before this one opens.
        applovinreward = Welcome_Activity.applovinreward;
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter= Welcome_Activity.interstialAdId;
        faNative = Welcome_Activity.nativeAdId;



        // Only the admob branch uses the native template, while the other two hide it and place a
        // banner in AdFramebanner instead.
        if (network.equals("admob")) {

            AdLoader adLoader = new AdLoader.Builder(this, faNative)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The template stays hidden until an ad has actually arrived.
                            ad_template_view.setVisibility(View.VISIBLE);

                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();


                            TemplateView template = findViewById(R.id.ad_template_view);

                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                            // Show the ad.
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());

            AdRequest adRequest = new AdRequest.Builder().build();
            // A loaded interstitial is kept for ShowInterstitial, and on failure the field stays
            // null so nothing is shown.
            InterstitialAd.load(this, inter, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i(addon2.TAG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(addon2.TAG, loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        }
        else if (network.equals("applovin")){
            ad_template_view.setVisibility(View.GONE);
            ApplovinBanner applovinBanner = ApplovinBanner
                    .myapplovinbanner(this);

            FrameLayout bannerFrame = findViewById(R.id.AdFramebanner) ;
            applovinBanner.framelayout(bannerFrame);
            // Loaded right away, so isReady can already be true when ShowInterstitial runs after
            // the startup dialog.
            interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this );

            interstitialAd.loadAd();
        }

        else if (network.equals("unity")) {
            ad_template_view.setVisibility(View.GONE);
            UnityAdsBanner unityAdsBanner = UnityAdsBanner
                    .myunitybanner(this);

            FrameLayout bannerFrame = findViewById(R.id.AdFramebanner);
            unityAdsBanner.framelayout(bannerFrame);
            UnityAds.load(adUnitId);
        }



        // Request code 1 is used here and in onClick, and a press without permission asks again.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);

        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);
        // init
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // Up to three downloads run in parallel, and the library's messages go to logcat under the
        // literal tag "TAG" rather than this class's TAG.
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
     * Shows the interstitial that the current network has loaded, if it is ready, and otherwise
     * does nothing but log for admob. It is called after the startup dialog, on each download
     * press, when importing, and at random after a success.
     */
    public void ShowInterstitial()
    {if (network.equals("admob")) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(addon2.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }

    }
    else if(network.equals("applovin")) {

        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }

    }
    else if (network.equals("unity")) {
    }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releasing the manager and closing both dialogs here keeps them from outliving the
        // window.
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
    /**
     * Does nothing when the dialog is null or already closed.
     */
    private void dism() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Without permission the press only requests it again and returns, so the user must press
        // again after granting it.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;
        }
        // Every press, whether it starts or cancels, first offers an interstitial.
        ShowInterstitial();
        int id = v.getId();
        switch (id) {
            case R.id.download_btn_start: {
                // The button stays enabled so a second press can cancel the running download.
                findViewById(R.id.download_btn_start).setEnabled(true);
                button1.setText(getString(R.string.loading));
                break;
            }
        }

        int i = 0;
        // Slot 0's stored download id, or -1 before the first download has been added.
        int index = ids.get(i, -1);
        // A press while slot 0 is downloading cancels it, and otherwise a new request is queued
        // whose id replaces the stored one.
        if (downloadManager.isDownloading(index)) {
            downloadManager.cancel(index);
        } else {
            // Up to three retries three seconds apart, with a progress callback every second.
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(URL[i])
                    .destinationDirectory(destPath)
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .build();

            int status = downloadManager.add(request);
            // Recorded so the next press can find and cancel this download, and so queryIndex can
            // map the callback's id back to slot 0.
            ids.put(i, status);
        }
    }

    /**
     * Searches ids linearly for the slot whose stored download id equals id, and an id not in the
     * map also yields INDEX_0. For example, with ids = {0 → 7}, queryIndex(7) returns 0.
     */
    private int queryIndex(int id) {
        for (int i = 0; i < ids.size(); ++i) {
            if (ids.valueAt(i) == id) {
                return ids.keyAt(i);
            }
        }
        return INDEX_0;
    }

    /**
     * Returns true only on the first call for this activity's preferences file, committing
     * RanBefore = true synchronously so every later call returns false.
     */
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
     * Receives download events, and its two fields carry state between onProgress calls so speed
     * is measured per interval.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0l;
        private long startSize = 0l;

        @Override
        public void onStart(int id, long totalBytes) {
            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Sets the start of the first speed interval, and because startSize is still 0 the
            // first interval counts every byte received so far.
            startTimestamp = System.currentTimeMillis();
            // The bar stays hidden until the first progress callback shows it.
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);
        }

        @Override
        public void onProgress(int id, long current, long total) {
            // Whole percent, so 512000 of 1024000 bytes gives 50, and a full 100 is shown as 0.
            int progress = (int) (current * 100 / ((float) total));
            if (progress == 100) {
                progress = 0;
            }
            final long curTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // Milliseconds since the previous callback (or onStart), plus one so the division below never divides by zero.
            int time = (int) (curTimestamp - startTimestamp + 1);
            // Bytes since the last callback, times 1000 for per second, divided by 1024 for
            // kilobytes. For example, 204800 new bytes over 1001 ms gives 204595 bytes per second,
            // then 199.
            int downloadSpeed = (int) ((current - startSize) * 1000 / time) / 1024;
            // Moving the baseline makes each callback report only its own interval's speed.
            startSize = current;
            startTimestamp = curTimestamp;
            int index = queryIndex(id);
            // Only slot 0 drives the bar and the speed text.
            if (index == INDEX_0) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                textSpeed.setText(getString(R.string.loadinkbps) + downloadSpeed + "kb/s");
            }
        }

        @Override
        public void onSuccess(int id, String filePath) {
            // Logs the file's length on disk, read from filePath.
            Log.d(TAG, "success: " + id + " size: " + (new File(filePath)).length());
            textSpeed.setText(getString(R.string.dllFinished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uF090");
            button1.setText(getString(R.string.playMcpe));
            // Replacing the listener means later presses import the file and no longer reach
            // onClick, so no new download starts.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Dialog installingDialog = new SpotsDialog.Builder()
                            .setContext(addon2.this)
                            .setMessage(R.string.installing)
                            .setCancelable(false)
                            .build();
                    installingDialog.show();
                    // The installing dialog closes on its own after 3 s, whether or not the import
                    // opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installingDialog.dismiss();
                        }
                    }, 3000);

                    ShowInterstitial();

                try {
                    File myFile = new File(filePath);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = "application/mcworld"; // Ensure you use the right MIME type
                    // The authority must match a provider declared in the manifest, and the file
                    // must lie under one of its configured paths. Otherwise getUriForFile throws,
                    // which the catch below logs and shows.
                    Uri fileUri = FileProvider.getUriForFile(addon2.this, "addon.minecraft.rainbowfriends.mod.mcpe.provider", myFile);
                    intent.setDataAndType(fileUri, type);
                    // Grants the receiving app read access to the content URI, which it could not
                    // open otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Restricts resolution to a single package, so only that app is offered the
                    // import.
                    intent.setPackage("com.mojang.minecraftpe");
                    startActivity(Intent.createChooser(intent, "Import"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(addon2.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            });


            Random generator = new Random();
            // nextInt(10) gives 0 to 9, so values 6 to 9 pass the check below, which is a 4 in 10
            // chance.
            int i = generator.nextInt(10);
            Log.d(this.getClass().getName(), "value = " + i);

            if (Show != 1) {
                if (i > 5) {
                    // This is the activity field, which onCreate's runnable clears after its
                    // dialog. The field is created once and reused on later successes.
                    if (mDialog == null)
                        mDialog = new SpotsDialog.Builder()
                                .setContext(addon2.this)
                                .setMessage(R.string.loadingtct)
                                .setCancelable(false)
                                .build();
                    mDialog.show();
                    // The interstitial is offered 1.2 s after the dialog appears, and the dialog
                    // is closed right after.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may be gone by now, and no dialog can show on it.
                            if (isDestroyed()) return;
                            ShowInterstitial();
                            mDialog.dismiss();
                        }
                    }, 1200);
                }
            }
        }

        @Override
        public void onFailure(int id, int statusCode, String errMsg) {
            // A failure is only logged, and the button and bar keep their last state.
            Log.d(TAG, "fail: " + id + " " + statusCode + " " + errMsg);
        }
    }
}
