/*
 * Screen that shows a two-image slider, loads ads from the network named in Welcome_Activity's
 * static fields, and downloads one world file into a directory on external storage. The download
 * button toggles: a tap starts a request through a DownloadManager built in onCreate, and a tap
 * while it runs cancels it. Progress and speed come back through a Callback that updates the bar
 * and text. On success the button switches to opening the file in another app through a
 * FileProvider URI. onCreate must run before any click, since it sets network and builds the
 * manager; onDestroy releases the manager and closes the dialogs.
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity listens for its own button clicks, slider clicks and slider page changes, but only
 * the button click does any work.
 */
public class addon8 extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Copied from Welcome_Activity.networkName in onCreate and compared with "admob", "applovin"
     * and "unity"; any other value loads no ads and makes ShowInterstitial do nothing.
     */
    public static String network;
    /**
     * Checked at each download tap and requested both at creation and at any tap made without it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    TemplateView ad_template_view;
    /**
     * INDEX_0 is both the key under which the running download's id is kept in ids and the index
     * of the source address in URL.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    /**
     * Single source address for the download button.
     */
    private static final String[] URL = {"https://storage.example/v0/b/app.example/o/maps%2Ffiles%2FSkyblockBiomes.mcworld?alt=media&token=YOUR_DOWNLOAD_TOKEN"};

    /**
     * Maps a slot index to the id DownloadManager returned, so a later tap can check or cancel
     * that same download.
     */
    private SparseIntArray ids = new SparseIntArray();
    private static final String TAG = "HttpDownloadManager";
    private RoundCornerProgressBar progressBar;

    private DownloadManager downloadManager;

    private FancyButton button1;
    private TextView textSpeed;

    ProgressDialog progress;

    private SliderLayout mDemoSlider;
    ImageView home, back;

    /**
     * Evaluated when the activity object is built and used as the destination directory of each
     * request.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/" + "com.mojang/";

    /**
     * Shared by the startup timer in onCreate and by onSuccess, which builds a new dialog here
     * once the startup one is cleared.
     */
    Dialog mDialog;
    private LinearLayout adView;

    private NativeAdLayout nativeAdLayout;

    InterstitialAd mInterstitialAd;
    MaxInterstitialAd interstitialAd;
    public String faNative,inter;

    public String applovinreward;
    public String applovinbanner;
    public String banner;

    /**
     * Placement name passed to UnityAds.load in the unity branch.
     */
    private String adUnitId = "video";

    AdView mAdView;

    InterstitialAd interstitial;
    /**
     * Builds the whole screen in order: loading dialog, slider, navigation buttons, ads for the
     * chosen network, permission request, then the download manager that onClick and onDestroy
     * depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource8);

        // Not cancelable, so only the timer below or onDestroy can close it.
        mDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading Mod").setCancelable(false).setTheme(R.style.Custom).build();
        mDialog.show();

        // If the interstitial has not finished loading by the 5000 ms mark, ShowInterstitial shows
        // nothing and this chance is not repeated.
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
        }, 5000L);

        SliderLayout layout = findViewById(R.id.slider);

        mDemoSlider = findViewById(R.id.slider);
        // Each address becomes one slide, so the slider cycles through two images.
        List<String> myResList = new ArrayList<String>();
        myResList.add("https://sp-ao.shortpixel.ai/client/to_webp,q_glossy,ret_img,w_600/https://site.example/wp-content/uploads/2020/07/SkyblockBiomes.png");
        myResList.add("https://sp-ao.shortpixel.ai/client/to_webp,q_glossy,ret_img,w_600/https://site.example/wp-content/uploads/2020/07/SkyblockBiomes1.png");
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        // Every slide gets center-crop loading, a visible progress bar while loading, this
        // activity as click listener and an empty bundle.
        for (int i = 0; i < myResList.size(); i++) { //Loop through list
            TextSliderView sliderView = new TextSliderView(this);
            //set slidder image as well as the error and loading image
            sliderView
                    .image(myResList.get(i))
                    .setRequestOption(requestOptions)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this);

            //extra bundle to store additional information
            sliderView.bundle(new Bundle());
            //add slider to mDemoSlider
            mDemoSlider.addSlider(sliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 4000 ms before the slider moves on.
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopCyclingWhenTouch(false);

        mDemoSlider.addOnPageChangeListener(this);

        mDemoSlider.stopCyclingWhenTouch(false);


        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);

        // Starting MainActivity and finishing this one means Back from there does not return here.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();


            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        ad_template_view= findViewById(R.id.ad_template_view);
        // The ad ids are read once at creation, so later changes to Welcome_Activity's fields are
        // not seen by this screen.
        applovinreward = Welcome_Activity.applovinreward;
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter = Welcome_Activity.interstialAdId;
        faNative = Welcome_Activity.nativeAdId;

        // For AdMob, the native ad is shown in the template view only once it loads, and the
        // interstitial is stored in mInterstitialAd on success or set to null on failure.
        if (network.equals("admob")){
            //admob Native
            AdLoader adLoader = new AdLoader.Builder(this, faNative)

                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // Show the ad.
                            ad_template_view.setVisibility(View.VISIBLE);
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.ad_template_view);
                            template.setStyles(styles);
                            template.setNativeAd(unifiedNativeAd);

                        }
                    })
                    .build();
            AdRequest aq = new AdRequest.Builder().build();

            adLoader.loadAd(aq);

            AdRequest adRequest = new AdRequest.Builder().build();


            InterstitialAd.load(this,inter, adRequest,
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

        }
        else if (network.equals("applovin")){
            // For AppLovin, the native template is hidden, a banner is handed the AdFramebanner
            // frame, and a MAX interstitial is created and loaded so ShowInterstitial can check
            // isReady later.
            ad_template_view.setVisibility(View.GONE);
            final ApplovinBanner applovinBanner = ApplovinBanner.myapplovinbanner(this);
            applovinBanner.framelayout(findViewById(R.id.AdFramebanner));
            interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this );
            interstitialAd.loadAd();
        }

        else if (network.equals("unity")){
            // For Unity, the template is hidden, a banner is handed the same frame, and the
            // "video" placement is loaded.
            ad_template_view.setVisibility(View.GONE);
            final UnityAdsBanner unityAdsBanner = UnityAdsBanner.myunitybanner(this);
            unityAdsBanner.framelayout(findViewById(R.id.AdFramebanner));
            UnityAds.load(adUnitId);

        }

        // Uses request code 1, the same as the request made from onClick.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);

        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();

        // Runs up to three downloads in parallel through OkHttp and sends the library's log lines
        // to logcat under "TAG".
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
     * Left at 0 in the shown code; onSuccess skips its random ad dialog only when this equals 1.
     */
    int Show;
    /**
     * Shows a full-screen ad only if one is ready: for AdMob when a load has succeeded, for
     * AppLovin when isReady is true; the unity branch shows nothing. interstitialAd is created
     * only in the applovin branch of onCreate, which is the only branch that reads it.
     */
    public void ShowInterstitial(){
        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        else if (network.equals("applovin")) {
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

    /**
     * Releasing the manager ends its worker threads, and both dialogs are closed so none stays
     * attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.release();
        dismissProgressDialog();
        dism();

    }

    /**
     * Closes the progress dialog only when it exists and is showing.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }


    }

    private void dism() {
        // The field holds the onCreate dialog for its first 5 s, then the one onSuccess builds.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();

        }

    }

    /**
     * A tap without storage permission only asks for it again. With permission, each tap tries an
     * interstitial and then toggles the download. For example, the first tap finds no id under
     * INDEX_0, gets the default -1, and enqueues a new request.
     */
    @Override
    public void onClick(View view) {
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);
            return;
        }
            ShowInterstitial();

        // The label switches to the loading text at once, before any progress arrives.
        if (view.getId() == R.id.download_btn_start) {

            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setText(getString(R.string.loading));

        }

        // a second tap while the download runs cancels it
        int downloadId = ids.get(INDEX_0, -1);
        if (downloadManager.isDownloading(downloadId)) {

            downloadManager.cancel(downloadId);
        } else {

            // Failed transfers are retried up to 3 times, 3 seconds apart, and onProgress is
            // called about once a second.
            DownloadRequest request = new DownloadRequest.Builder().url(URL[INDEX_0])
                    .destinationDirectory(destPath)
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .build();

            // The new id replaces any earlier one under INDEX_0, so only the latest request can be
            // cancelled by a tap.
            int downloadId1 = downloadManager.add(request);
            ids.put(INDEX_0, downloadId1);


        }
    }


    /**
     * Finds which slot a download id belongs to by linear search over the values, falling back to
     * INDEX_0 when the id is not stored. For example, with ids holding {0→7}, queryIndex(7)
     * returns 0, and queryIndex(9) also returns 0.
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
     * The page-change and slider-click callbacks below have empty bodies and exist only to satisfy
     * the listener interfaces.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * A new instance is made for each request, and its two fields carry the time and byte count of
     * the previous callback so that each speed reading covers only the latest interval.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d(TAG, "start download: " + downloadId);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Starts the clock for the first progress interval.
            startTimestamp = System.currentTimeMillis();
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
        }

        @Override
        public void onRetry(int downloadId) {
            Log.d(TAG, "retry downloadId: " + downloadId);
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Percentage of bytes written, truncated; for example 512000 of 2048000 bytes gives
            // 25.
            int progress = (int) (bytesWritten * 100.0F / totalBytes);
//Check Progress

            if ( progress == 100){
                progress = 0;
            }
            long curTimestamp = System.currentTimeMillis();
            Log.d(TAG, "progress: " + progress);
            // The added 1 ms keeps the divisor above zero when two callbacks share a millisecond.
            // The time is measured from the previous callback, or from onStart for the first.
            int time = (int) (curTimestamp - startTimestamp + 1);
            long downloadSize = bytesWritten - startSize;
            // Integer kilobytes per second; for example 307200 new bytes over 1000 ms gives a
            // divisor of 1001, then 307200000 / 1001 = 306893 bytes per second, and 306893 / 1024
            // = 299 kb/s.
            int speed = (int) (downloadSize * 1000 / time) / 1024;

            // Later callbacks measure their byte count and time from this point.
            startSize = bytesWritten;
            startTimestamp = curTimestamp;
            // Since ids only ever holds the INDEX_0 key and queryIndex falls back to INDEX_0, this
            // check passes for every download id.
            if (queryIndex(downloadId) == INDEX_0) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                textSpeed.setText(getString(R.string.loadinkbps) + speed + "kb/s");
            }

        }

        /**
         * Turns the button into an import button by replacing its click listener, so later taps no
         * longer reach onClick to start or cancel a download. It then may show an ad dialog at
         * random.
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
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // The installing dialog closes after 3000 ms on its own timer, whatever the
                   // outcome of the import below.
                   final Dialog installingDialog = new SpotsDialog.Builder().setContext(addon8.this).setMessage(R.string.installing).setCancelable(false).build();
                    installingDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            installingDialog.dismiss();

                        }
                    }, 3000L);
                    ShowInterstitial();
                    try {
                        File f = new File(filePath);
                        // The authority has to match a provider declared for this app;
                        // getUriForFile throws for an unknown authority or a file outside the
                        // provider's paths, and the catch below turns that into a toast.
                        Uri uri = FileProvider.getUriForFile(addon8.this, "addon.minecraft.rainbowfriends.mod.mcpe.provider", f);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/mcworld");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Limits the matching activities to that one package, and the read-URI
                        // grant lets it open the file through the content URI.
                        intent.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(intent, "Import"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(addon8.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });
            // nextInt(10) gives 0 to 9, and only 6 to 9 pass the x > 5 test, so the dialog and ad
            // follow about 4 successes in 10.
            Random random = new Random();
            int x = random.nextInt(10);
            Log.d(getClass().getName(),"value = "+x);
            if (Show == 1) {
            } else {
                if(x > 5){
                // This is the mDialog field. onCreate's runnable clears it after its dialog, so
                // it is null until this point and is reused after that.
                if (mDialog==null){mDialog = new SpotsDialog
                        .Builder()
                        .setContext(addon8.this)
                        .setMessage(R.string.loadingtct)
                        .setCancelable(false)
                        .build();
            }mDialog.show();

            // After 1200 ms the interstitial is tried and the dialog closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may be gone by now, and no dialog can show on it.
                    if (isDestroyed()) return;

                    ShowInterstitial();
                    mDialog.dismiss();

                }
            }, 1200L);
            }
            }

        }

        /**
         * Only logs the failure; the button keeps its loading text and the progress bar is left as
         * it was.
         */
        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            Log.d(TAG, "fail: " + downloadId + " " + statusCode + " " + errMsg);

        }
    }

    /**
     * Returns true only on the first call ever for this activity's preferences file, and records
     * that at once with a synchronous commit, so every later call, even after a restart, returns
     * false.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

}
