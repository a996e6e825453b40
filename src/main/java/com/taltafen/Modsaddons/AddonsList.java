/*
 * Shows a screen of sixteen add-on tiles, each opening its own activity, surrounded by ads from
 * whichever network Welcome_Activity.networkName selects: admob, applovin or unity. onCreate
 * copies the ad settings from Welcome_Activity's static fields and starts loading native and
 * interstitial ads for the chosen network. It also shows a five-second blocking dialog that ends
 * with ShowInterstitial. Two "more" buttons reveal further tile groups in sequence, each also
 * passing through the dialog and an interstitial. For applovin, the activity itself is the
 * interstitial listener, and its callbacks reload the ad after it is hidden or fails to show,
 * retrying failed loads with growing delays.
 */
package com.taltafen.Modsaddons;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.multidex.MultiDex;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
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

import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Implements MaxAdListener so that the applovin interstitial created in createInterstitialAd
 * reports back to this activity's onAd methods below.
 */
public class AddonsList extends AppCompatActivity implements MaxAdListener {
    /**
     * Admob interstitial read by ShowInterstitial, which shows it only when non-null; a failed
     * load sets it back to null.
     */
    InterstitialAd mInterstitialAd;
    TemplateView ad_template_view,ad_template_view1;
    FrameLayout myadcontainer;
    ImageView myadview;
    private final String TAG = "fr";
    /**
     * Placement name passed to UnityAds.load in the unity branch of onCreate.
     */
    private String adUnitId = "video";
    /**
     * Static and overwritten on each onCreate from Welcome_Activity.networkName; onCreate and
     * ShowInterstitial compare it against the same three names, so any other value loads and shows
     * none of these networks' ads.
     */
    public static String network;
    public String banner, inter, applovinbanner, faNative;
    LinearLayout moreadd,moreadd1;
    FancyButton moreButton,moreButton1;
    CardView cardView1;
    ImageView home,back;
    private FrameLayout addon1,addon2,addon3,addon4,addon5,addon6,addon7,addon8,addon9,addon10,addon11,addon12,addon13,addon14,addon15,addon16;
    private MaxInterstitialAd interstitialAd;
    /**
     * Count of consecutive applovin interstitial load failures, used as the exponent of the retry
     * delay and reset to zero by onAdLoaded.
     */
    private int retryAttempt;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mods_list);
        MultiDex.install(getBaseContext());


        myadview=findViewById(R.id.myadview);
        myadcontainer=findViewById(R.id.myadcontainer);

        // Promotional image block: "no" hides it, and "yes" shows the image from imagelink with a
        // tap that opens myadlink; any other value leaves the container as the layout defines it.
        if (Welcome_Activity.myads.equals("no"))
        {
            myadcontainer.setVisibility(View.GONE);
        }
        else if (Welcome_Activity.myads.equals("yes"))
        {
            myadcontainer.setVisibility(View.VISIBLE);
            Glide.with(AddonsList.this).load(Welcome_Activity.imagelink).into(myadview);
            myadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An ACTION_VIEW intent in the BROWSABLE category, so the link goes to an app
                    // that can handle links opened from a browsable context.
                    Intent browsIntent = new Intent();
                    browsIntent.setAction(Intent.ACTION_VIEW);
                    browsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browsIntent.setData(Uri.parse(Welcome_Activity.myadlink));
                    startActivity(browsIntent);
                }
            });
        }

        // Starting state: only moreButton is visible. Tapping moreButton reveals moreadd and
        // moreButton1, and tapping moreButton1 reveals moreadd1.
        moreButton = findViewById(R.id.download_btn_start);
        moreadd = findViewById(R.id.moreadd);
        moreadd.setVisibility(View.GONE);

        moreButton1 = findViewById(R.id.download_btn_start1);
        moreButton1.setVisibility(View.GONE);
        moreadd1 = findViewById(R.id.moreadd1);
        moreadd1.setVisibility(View.GONE);
        
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This is the only place moreButton is hidden and nothing shows it again, so this
               // reveal runs once per activity instance.
               moreButton.setVisibility(View.GONE);
                // Non-cancelable, so back presses and outside taps cannot close it; only the
                // delayed runnable dismisses it.
                final Dialog mDialog = new SpotsDialog.Builder()
                        .setContext(AddonsList.this)
                        .setMessage("Loading New Mods")
                        .setCancelable(false)
                        .setTheme(R.style.Custom)
                        .build();
                mDialog.show();

                // The no-argument Handler binds to the calling thread's looper, here the main
                // thread, so the runnable touches views on the UI thread 5000 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        // The interstitial is attempted before the new tiles appear; if it is not
                        // ready, the tiles are still revealed.
                        ShowInterstitial();
                        moreadd.setVisibility(View.VISIBLE);
                        moreButton1.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }
        });

        moreButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as moreButton, but it ends the chain by revealing only moreadd1.
                moreButton1.setVisibility(View.GONE);
                final Dialog mDialog = new SpotsDialog.Builder()
                        .setContext(AddonsList.this)
                        .setMessage("Loading New Mods")
                        .setCancelable(false)
                        .setTheme(R.style.Custom)
                        .build();
                mDialog.show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        ShowInterstitial();
                        moreadd1.setVisibility(View.VISIBLE);

                    }
                }, 5000);
            }
        });

        // Startup dialog with the same five-second wait, giving the ad loads started further down
        // time to finish before the first ShowInterstitial.
        final Dialog mDialog = new SpotsDialog.Builder()
                .setContext(AddonsList.this)
                .setMessage("Loading New Mods")
                .setCancelable(false)
                .setTheme(R.style.Custom)
                .build();
        mDialog.show();

        Handler handler = new Handler();
        // The runnable is queued, so it runs only after onCreate returns; by then the applovin
        // branch has already run createInterstitialAd, which assigns the interstitialAd that
        // ShowInterstitial dereferences.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                ShowInterstitial();
            }
        }, 5000);

        home = findViewById(R.id.hom);
        back = findViewById(R.id.back);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, leaving the newly started MainActivity as the screen shown.
                startActivity(new Intent(getApplicationContext() ,MainActivity.class));
                finishAffinity();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike home, this closes only this activity and returns to whatever launched it.
                finish();
            }
        });

        ad_template_view=findViewById(R.id.ad_template_view);
        ad_template_view1=findViewById(R.id.ad_template_view1);

        // The ad settings are read from Welcome_Activity statics, so they must be populated before
        // this activity starts.
        applovinbanner = Welcome_Activity.applovinbanner;
        network = Welcome_Activity.networkName;
        banner = Welcome_Activity.bannerIdAdmob;
        inter=Welcome_Activity.interstialAdId;
        faNative =Welcome_Activity.nativeAdId;


        // Admob: two independent native loads, one per template view, plus one interstitial load.
        if (network.equals("admob")) {
            AdLoader adLoader = new AdLoader.Builder(this, faNative)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The slot is made visible only here, so after a failed load it stays
                            // as the layout defines it; the lookup by id below yields the same
                            // view as ad_template_view.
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

            AdLoader adLoader1 = new AdLoader.Builder(this, faNative)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            ad_template_view1.setVisibility(View.VISIBLE);
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.ad_template_view1);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .build();
            adLoader1.loadAd(new AdRequest.Builder().build());
            AdRequest adRequest = new AdRequest.Builder().build();

            // Loaded once per onCreate; if ShowInterstitial runs before this callback fires, it
            // only logs that the ad is not ready.
            InterstitialAd.load(this, inter, adRequest,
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
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        }else if (network.equals("applovin")) {

            // Applovin: the admob templates are hidden, and the native ads go into the
            // AdFramebanner and AdFramebanner1 containers instead.
            ad_template_view.setVisibility(View.GONE);
            ad_template_view1.setVisibility(View.GONE);
            FrameLayout nativeAdContainer = findViewById(R.id.AdFramebanner);
            FrameLayout nativeAdContainer1 = findViewById(R.id.AdFramebanner1);

            //Native

            nativeAdLoader = new MaxNativeAdLoader(Welcome_Activity.applovinNative, this);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd maxAd) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }

                    // Save ad for cleanup.
                    nativeAd = maxAd;

                    // Add ad view to view.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                }
            });
            nativeAdLoader.loadAd();

            // Second loader for the same applovin native ad unit, filling AdFramebanner1.
            nativeAdLoader2 = new MaxNativeAdLoader(Welcome_Activity.applovinNative, this);
            nativeAdLoader2.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd maxAd) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    if (AddonsList.this.nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }

                    // Save ad for cleanup.
                    AddonsList.this.nativeAd = maxAd;

                    // Add ad view to view.
                    nativeAdContainer1.removeAllViews();
                    nativeAdContainer1.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                }
            });
            nativeAdLoader2.loadAd();


            // Starts the interstitial load whose result ShowInterstitial checks through isReady.
            createInterstitialAd();
        }
        else  if (network.equals("unity")) {

            // Unity: the admob templates are hidden, the AdFramebanner container is handed to the
            // UnityAdsBanner helper, and the "video" placement is loaded; ShowInterstitial has no
            // unity action.
            ad_template_view.setVisibility(View.GONE);
            ad_template_view1.setVisibility(View.GONE);
            FrameLayout layout=findViewById(R.id.AdFramebanner);
            UnityAdsBanner unityAds=UnityAdsBanner.myunitybanner(AddonsList.this);
            unityAds.framelayout(layout);
            UnityAds.load(adUnitId);
        }
        // Each tile FrameLayout, mod1 to mod16, opens the activity class that shares its field's
        // name; inside the listeners, addonN.class refers to that class, not to the field.
        addon16 = findViewById(R.id.mod16);
        addon16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon16.class));
            }
        });
        addon15 = findViewById(R.id.mod15);
        addon15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon15.class));
            }
        });
        addon14 = findViewById(R.id.mod14);
        addon14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon14.class));
            }
        });
        addon13 = findViewById(R.id.mod13);
        addon13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon13.class));
            }
        });
        addon12 = findViewById(R.id.mod12);
        addon12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon12.class));
            }
        });
        addon11 = findViewById(R.id.mod11);
        addon11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon11.class));
            }
        });
        addon10 = findViewById(R.id.mod10);
        addon10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon10.class));
            }
        });
        addon9 = findViewById(R.id.mod9);
        addon9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon9.class));
            }
        });
        addon8 = findViewById(R.id.mod8);
        addon8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon8.class));
            }
        });
        addon7 = findViewById(R.id.mod7);
        addon7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon7.class));
            }
        });
        addon6 = findViewById(R.id.mod6);
        addon6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon6.class));
            }
        });
        addon5 = findViewById(R.id.mod5);
        addon5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon5.class));
            }
        });
        addon1 = findViewById(R.id.mod1);
        addon1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon1.class));
            }
        });
        addon2 = findViewById(R.id.mod2);
        addon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon2.class));
            }
        });
        addon3 = findViewById(R.id.mod3);
        addon3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon3.class));
            }
        });
        addon4 = findViewById(R.id.mod4);
        addon4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), addon4.class));
            }
        });
    }
    /**
     * Shows the current network's interstitial if one is ready and otherwise returns without
     * waiting or retrying; the unity branch is empty, so nothing is shown for unity.
     */
    public void ShowInterstitial () {
        if (network.equals("admob")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } else if (network.equals("applovin")) {
            // interstitialAd is assigned only by createInterstitialAd, which the applovin branch
            // of onCreate calls before any of the delayed calls to this method can fire.
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        } else if (network.equals("unity")) {
        }
    }
    /**
     * Creates and loads the applovin interstitial with this activity as its listener; later
     * reloads reuse this same object through loadAd.
     */
    void createInterstitialAd()
    {
        interstitialAd = new MaxInterstitialAd( Welcome_Activity.appplovininterstitial, this );
        interstitialAd.setListener(  this );
        interstitialAd.loadAd();
    }
    /**
     * A successful load resets the backoff, so the next run of failures starts again at a 2-second
     * delay.
     */
    public void onAdLoaded(final MaxAd maxAd)
    {
        retryAttempt = 0;
    }
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        retryAttempt++;
        // The delay doubles with each failure and is capped at 2^6 seconds: attempt 1 waits 2000
        // ms, attempt 3 waits 8000 ms, and attempt 6 and later wait 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        // A failed display starts a fresh load, so a later ShowInterstitial has an ad to show.
        interstitialAd.loadAd();
    }

    public void onAdDisplayed(final MaxAd maxAd) { }
    public void onAdClicked(final MaxAd maxAd) { }
    /**
     * Reloading once the shown ad is closed keeps an ad ready for the next ShowInterstitial, such
     * as the one after a tap on moreButton1.
     */
    public void onAdHidden(final MaxAd maxAd)
    {
        interstitialAd.loadAd();
    }


    /**
     * The most recent applovin native ad, kept so that the next load callback can pass it to a
     * loader's destroy.
     */
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdLoader nativeAdLoader2;
}
