/*
 * Runs one mod's page: a cycling image slider, ads picked by the network name copied from
 * Welcome_Activity, and a button that downloads a single file to external storage and then offers
 * to open it in another app. onCreate shows a loading dialog for 5 s, then tries an interstitial.
 * It also loads the native or banner ad and the interstitial for the active network, and builds
 * the DownloadManager. Each permitted click either cancels the running download or queues a new
 * one, whose Callback drives the progress bar and speed text. On success the same button is
 * rewired to launch an import chooser. mDialog is shared by the startup timer, onSuccess and
 * onDestroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.unity3d.ads.UnityAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class addon3 extends AppCompatActivity implements
		View.OnClickListener,
		BaseSliderView.OnSliderClickListener,
		ViewPagerEx.OnPageChangeListener {
	ImageView home,back;
	/**
	 * Download sources; onClick only ever uses the entry at INDEX_0.
	 */
	private static final String URL[] = {
			"https://fmcpe.com/index.php?do=download&id=1661",
	};
	/**
	 * Ad network name set in onCreate. Ad setup and ShowInterstitial branch on "admob", "applovin"
	 * or "unity"; any other value loads and shows no ad.
	 */
	public static String network;
	private static final int INDEX_0 = 0;
	private static final int INDEX_4 = 4;
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String TAG = "HttpDownloadManager";
	private FancyButton button1;
	private RoundCornerProgressBar progressBar;
	private TextView textSpeed;
	private DownloadManager downloadManager;
	/**
	 * onSuccess compares this with 1; a value of 1 skips the random rate-me step.
	 */
	int Show;
	ProgressDialog progress;
	Dialog mDialog;
	InterstitialAd mInterstitialAd;
	MaxInterstitialAd interstitialAd;
	public String applovinbanner,inter,banner,applovinreward,faNative;
	private SliderLayout mDemoSlider;
	TemplateView ad_template_view;
	AdView mAdView;
	/**
	 * Maps a slot index (only INDEX_0 is used) to the DownloadManager id of its request. A later
	 * click uses it to find and cancel that request, and queryIndex uses it to route callbacks
	 * back to a slot.
	 */
	private SparseIntArray ids = new SparseIntArray();
	private String adUnitId = "video";
	RelativeLayout relativeAdView;
	/**
	 * Destination folder under the external storage root; writing there needs the
	 * WRITE_EXTERNAL_STORAGE permission that onClick checks.
	 */
	String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource3);
		home= findViewById(R.id.hom);
		back=findViewById(R.id.back);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finishAffinity();
			}
		});
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		// Non-cancellable loading dialog held for the first 5 s of the screen; the delayed task
		// below closes it.
		mDialog = new SpotsDialog.Builder().setContext(this).setMessage("Loading Mod").setCancelable(false).setTheme(R.style.Custom).build();
		mDialog.show();
		// A Handler created here on the UI thread posts to the main looper, so the runnable may
		// touch views and dialogs.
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


		listUrl.add("https://fmcpe.com/uploads/posts/2021-07/1627209957_zombie-2.jpg");
		listUrl.add("https://fmcpe.com/uploads/posts/2021-07/1627209958_zombie-3.jpg");
		listUrl.add("https://fmcpe.com/uploads/posts/2021-07/1627209957_zombie-1.jpg");
		listUrl.add("https://fmcpe.com/uploads/posts/2021-07/1627209957_zombie.jpg");

		RequestOptions requestOptions = new RequestOptions();
		requestOptions.centerCrop();

		// Adds one slide per image URL. Each slide gets an empty bundle and this activity as its
		// click listener.
		for (int i = 0; i < listUrl.size(); i++) {
			TextSliderView mSlider = new TextSliderView(this);

			mSlider.image(listUrl.get(i))
					.setRequestOption(requestOptions)
					.setProgressBarVisible(true)
					.setOnSliderClickListener(this);
			mSlider.bundle(new Bundle());

			mDemoSlider.addSlider(mSlider);


		}

		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mDemoSlider.setCustomAnimation(new DescriptionAnimation());
		// Slides advance every 4000 ms, and touching the slider does not stop cycling.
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

		// Admob loads a native ad into the template view, made visible only once it arrives, and
		// an interstitial kept in mInterstitialAd. Applovin and unity hide the template and put a
		// banner in AdFramebanner instead.
		if (network.equals("admob")) {
			AdLoader adLoader = new AdLoader.Builder(addon3.this, faNative)
					.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd nativeAd) {
							ad_template_view.setVisibility(View.VISIBLE);
							NativeTemplateStyle styles = new
									NativeTemplateStyle.Builder().build();
							TemplateView template = findViewById(R.id.ad_template_view);
							template.setStyles(styles);
							template.setNativeAd(nativeAd);
						}
					}).build();
			adLoader.loadAd(new AdRequest.Builder().build());

			AdRequest adRequest = new AdRequest.Builder().build();
			// Loading finishes asynchronously. Until onAdLoaded runs, ShowInterstitial finds
			// mInterstitialAd null and only logs.
			InterstitialAd.load(this,inter, adRequest,
					new InterstitialAdLoadCallback() {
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
		}
		else if (network.equals("applovin")){
			ad_template_view.setVisibility(View.GONE);
			ApplovinBanner.myapplovinbanner(this).framelayout(findViewById(R.id.AdFramebanner));
			// Loaded once per screen; ShowInterstitial shows it only when isReady reports true.
			interstitialAd = new MaxInterstitialAd(Welcome_Activity.appplovininterstitial, this);
			interstitialAd.loadAd();
		}
		else if(network.equals("unity")){
			ad_template_view.setVisibility(View.GONE);
			UnityAdsBanner.myunitybanner(this).framelayout(findViewById(R.id.AdFramebanner));
		// Requests the ad unit named by adUnitId.
		UnityAds.load(adUnitId);
		}


		// Asks for storage permission up front with request code 1. onClick checks again and
		// re-requests before any download.
		EasyPermissions.requestPermissions(this,"Download need external permission",1,PERMISSIONS);
		button1 = findViewById(R.id.download_btn_start);
		findViewById(R.id.download_btn_start).setOnClickListener(this);
		progressBar = findViewById(R.id.download_progress);
		textSpeed = findViewById(R.id.download_tv_speed0);

		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
		// Uses OkHttp for transport with up to three worker threads, and sends library messages to
		// logcat. Released in onDestroy.
		downloadManager = new DownloadManager.Builder().context(this)
				.downloader(OkHttpDownloader.create(okHttpClient))
				.threadPoolSize(3)
				.logger(new Logger() {
					@Override
					public void log(String message) {
						Log.d("TAG", message);
					}
				}).build();
	}
	/**
	 * Shows the interstitial for the active network when one is ready, otherwise logs or does
	 * nothing. Called after the startup dialog, on every permitted click and from the
	 * post-download timer.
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
		} else if (network.equals("unity")) {
		}}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the manager built in onCreate, then closes any dialog still showing so none
		// outlives the window.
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

	/**
	 * Without permission it re-requests and returns before any ad or download. Otherwise it shows
	 * an interstitial and toggles the single slot: a request that is still downloading is
	 * cancelled, else a new one is queued.
	 */
	@Override public void onClick(View view) {
		if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
			EasyPermissions.requestPermissions(this,"Download need external permission",1,PERMISSIONS);
			return;
		}
		ShowInterstitial();
		if (view.getId() == R.id.download_btn_start){
			findViewById(R.id.download_btn_start).setEnabled(true);
			button1.setText(getString(R.string.loading));
		}
		// Returns -1 when nothing has been queued yet; isDownloading is then asked about that id.
		int downId = ids.get(INDEX_0, -1);
		if (downloadManager.isDownloading(downId)) {
			downloadManager.cancel(downId);
		} else {
			// Up to 3 retries, 3 s apart. Progress is reported about once per second, so each
			// speed figure in Callback covers roughly a one-second window.
			DownloadRequest request = new DownloadRequest.Builder()
					.url(URL[INDEX_0])
					.destinationDirectory(destPath)
					.downloadCallback(new Callback())
					.retryTime(3)
					.retryInterval(3L, TimeUnit.SECONDS)
					.progressInterval(1L, TimeUnit.SECONDS)
					.priority(Priority.NORMAL)
					.build();
			// Storing the new id lets the next click cancel it and lets queryIndex route its
			// callbacks.
			downId = downloadManager.add(request);
			ids.put(INDEX_0, downId);
		}
	}

	/**
	 * Reverse lookup from a download id to its slot key. An unknown id falls back to INDEX_0, so
	 * its callbacks still update the progress bar.
	 */
	private int queryIndex(int downId) {
		for (int i = 0; i < ids.size(); i++) {
			if (ids.valueAt(i) == downId) {
				return ids.keyAt(i);
			}
		}
		return INDEX_0;
	}

	/**
	 * A new instance is created for each request, so the timestamp and byte counters used for
	 * speed belong to that download alone.
	 */
	private class Callback implements DownloadCallback {

		private long startTimestamp = 0;
		private long startSize = 0;

		@Override
		public void onStart(int downId, long totalBytes) {
			Log.d(TAG, "start download: " + downId);
			Log.d(TAG, "totalBytes: " + totalBytes);
			// Starts the first speed window. startSize is still 0, so the first progress call
			// measures from byte zero.
			startTimestamp = System.currentTimeMillis();
			progressBar.setVisibility(View.INVISIBLE);
			findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
		}

		@Override
		public void onRetry(int downId) {
			Log.d(TAG, "retry downloadId: " + downId);
		}

		@Override
		public void onProgress(int downId, long currentBytes, long totalBytes) {
			// Percent is computed in float, so the product of bytes and 100 cannot overflow: 512
			// of 2048 bytes gives 25.
			int pct = (int) ((currentBytes * 100f) / totalBytes);
			if (pct == 100) {
				pct = 0;
			}
			long now = System.currentTimeMillis();
			Log.d(TAG, "progress: " + pct);
			// Milliseconds since the previous progress call (or onStart); adding 1 ms keeps the
			// divisor above zero when both land in the same millisecond.
			int time = (int) (now - startTimestamp + 1L);
			// Bytes per second over the window. For example, 204800 new bytes with now minus start
			// at 999 ms gives time 1000, so speed is 204800, shown below as 200 kb/s.
			int speed = (int) (((currentBytes - startSize) * 1000L) / time);
			// The next call measures bytes and time from here.
			startSize = currentBytes;
			startTimestamp = now;
			// Only slot INDEX_0 has a progress bar; any other key is ignored.
			switch (queryIndex(downId)) {
				case INDEX_0: {
					progressBar.setProgress(pct);
					progressBar.setVisibility(View.VISIBLE);
					// speed / 1024 is integer division, so anything under 1024 B/s reads as 0
					// kb/s.
					textSpeed.setText(getString(R.string.loadinkbps)+speed / 1024 + "kb/s");
				}
				break;
				default:
					break;
			}
		}

		@Override
		public void onSuccess(int downId, String filePath) {
			Log.d(TAG, "success: " + downId + " size: " + new File(filePath).length());
			textSpeed.setText(getString(R.string.dllFinished));
			progressBar.setVisibility(View.INVISIBLE);
			findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
			findViewById(R.id.download_btn_start).setEnabled(true);
			button1.setIconResource("\uf090");
			button1.setText(getString(R.string.playMcpe));
			// Replaces the activity as this button's listener. From now on a click opens the
			// downloaded file instead of starting or cancelling a download.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dlg=new SpotsDialog.Builder().setContext(addon3.this).setMessage(R.string.installing).setCancelable(false).build();
					dlg.show();
					// The installing dialog closes on its own after 3 s, whatever the chooser
					// does.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dlg.dismiss();

						}
					}, 3000);

					try {
						File file = new File(filePath);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// FileProvider turns the file into a content URI under the given
						// authority, and the read grant lets the receiving app open it. setPackage
						// limits the chooser to one app. getUriForFile throws if the file lies
						// outside the provider's configured paths, which lands in the catch.
						intent.setDataAndType(FileProvider.getUriForFile(addon3.this, "addon.minecraft.rainbowfriends.mod.mcpe.provider", file), "application/mcworld");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setPackage("com.mojang.minecraftpe");
						startActivity(Intent.createChooser(intent, "Import"));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(addon3.this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			Random random = new Random();
			// value is 0 to 9. Values 6 to 9, four chances in ten, lead to the dialog,
			// interstitial and rate-me prompt; 0 to 5 lead to nothing.
			int value = random.nextInt(10);

			Log.d(getClass().getName(), "value = " + value);
			if (Show != 1) {
				if (value <= 5) {

				} else {

						// The startup task sets mDialog to null, so a new dialog is built here. If
						// the download succeeds within the first 5 s, the startup dialog is still
						// held and is shown again instead.
						if(mDialog==null){
							mDialog = new SpotsDialog.Builder().setContext(addon3.this).setMessage(R.string.loadingtct).setCancelable(false).build();
						}
						mDialog.show();


					// After 1.2 s: the interstitial, then the dialog is dismissed, then the rate
					// dialog is added as a fragment.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The screen may be gone by now, and no dialog can show on it.
							if (isDestroyed()) return;
							ShowInterstitial();
							mDialog.dismiss();
							RateMeDialog rateMeDialog = new RateMeDialog.Builder(getPackageName(),
									getString(R.string.app_name)).build();
							// Allows state loss: the app may be in the background now; it shows on return.
							getFragmentManager().beginTransaction().add(rateMeDialog, "plain-dialog").commitAllowingStateLoss();
						}
					}, 1200);

				}
			}
		}

		@Override
		public void onFailure(int downId, int statusCode, String errMsg) {
			Log.d(TAG, "fail: " + downId + " " + statusCode + " " + errMsg);
		}
	}
	/**
	 * Returns true only the first time it runs for this activity's preferences. commit writes the
	 * flag synchronously, so every later call returns false.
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

	/**
	 * The page-change and slider-click callbacks below are required by the listener interfaces and
	 * take no action.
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

}
