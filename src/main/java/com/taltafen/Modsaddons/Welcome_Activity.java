/*
 * Runs the launch screen. onCreate starts the config fetch, loads an animated image, starts the
 * Unity, Google Mobile Ads and AppLovin SDKs, and arms the timer that opens MainActivity.
 * VersionCheck parses the JSON on a worker thread and writes the ad and link values into public
 * static fields, which later screens such as addon1 read straight from this class. The worker
 * reaches the UI only through runOnUiThread. On a null response it cancels the shared timer and
 * shows a dialog whose only choice exits, while a parse error only shows a toast.
 */
package com.taltafen.Modsaddons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. It starts the ad SDKs and fetches the remote config in the background. After 10
 * seconds it hands over to MainActivity whether or not the fetch has finished, unless the fetch got
 * no answer or the splash was closed.
 */
public class Welcome_Activity extends Activity {
    /**
     * Shared config values. doInBackground assigns them, and other screens read them directly, so
     * each one keeps whatever it held before until the fetch has parsed a value for it.
     */
    public static String networkName;
    public static String bannerIdAdmob;
    public static String interstialAdId;
    public static String nativeAdId;
    public static String applovinbanner;
    public static String appplovininterstitial;
    public static String applovinreward;
    public static String onesignal;
    public static String appopenadID;
    public static String imagelink;
    public static String myadlink;
    public static String myads;
    public static String applovinNative;
    /**
     * Address of the remote JSON config. It must hold an object with a "Version" array whose
     * entries carry every key read in doInBackground.
     */
    public static String url = "https://config.example/apps/addon.minecraft.rainbowfriends.json";

    ImageView imageView;
    CountDownTimer timer;
    String newversionNO;
    String newpackagename;


    /**
     * Passed to UnityAds.initialize together with testMode; false asks the SDK for live ads rather
     * than test ads.
     */
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
        // The task starts before timer is assigned. Its runOnUiThread posts are still safe to use
        // timer, because they queue on the main thread behind this onCreate call, which sets timer
        // before returning.
        new VersionCheck().execute();

        imageView = this.findViewById(R.id.imageView5);
        // Glide loads the animated image asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load("https://art.pixilart.com/18a37e0b429a96b.gif").into(imageView);

        //unity service start

        IUnityAdsLoadListener unityAdsLoadListener = new UnityAdsListener();

        // Initiate the Unity Service with unity Game ID and test Mode
        UnityAds.initialize(this, unityGameID, testMode);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //aaplovin services start
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);
        // The mediation provider is set on the instance before initializeSdk, so it is in place
        // when initialization runs.
        appLovinSdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(Welcome_Activity.this, new AppLovinSdk.SdkInitializationListener() {
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
            }
        });


        // Only onFinish does work and onTick is empty, so with an 11 s interval over a 10 s total
        // the timer acts as a single delayed action.
        timer = new CountDownTimer(10000, 11000) {
            @Override
            public void onFinish() {
                // The anonymous timer is not a Context, so the activity's base context builds the
                // Intent. finish then removes the splash, so Back in MainActivity does not return
                // to it.
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed with Back does not open MainActivity later.
        timer.cancel();
    }

    private class VersionCheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on the worker thread. A null string from makeServiceCall is treated as no
            // answer and takes the else branch.
            HttpHandler httpHandler = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = httpHandler.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray versi = jsonObj.getJSONArray("Version");

                    // looping through all version entries
                    for (int i = 0; i < versi.length(); i++) {
                        // Every entry writes the same fields, so the last one wins: with two
                        // entries, the values from index 1 remain. An empty array changes nothing.
                        JSONObject v = versi.getJSONObject(i);

                        // getString throws JSONException when a key is missing, which ends the
                        // loop. Fields set earlier keep their new values, and the rest keep their
                        // old ones.
                        newversionNO = v.getString("version");
                        newpackagename = v.getString("package");
                        networkName = v.getString("ads");
                        applovinbanner = v.getString("applovinbanner");
                        appplovininterstitial = v.getString("appplovininterstitial");
                        applovinreward = v.getString("applovinreward");
                        appopenadID = v.getString("appopenadID");
                        bannerIdAdmob = v.getString("banner");
                        interstialAdId = v.getString("inter");
                        onesignal = v.getString("idAdb");
                        nativeAdId = v.getString("faNative");
                        myadlink = v.getString("myadlink");
                        imagelink = v.getString("imagelink");
                        myads = v.getString("myads");
                        applovinNative = v.getString("applovinNative");
                    }
                } catch (final JSONException e) {
                    // A parse error only shows a toast. The timer keeps running, so MainActivity
                    // still opens after 10 s. Toasts and dialogs must be built on the UI thread,
                    // hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Please Check You Internet Connexion: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check You Internet Connexion", Toast.LENGTH_LONG).show();
                        // The dialog offers only Exit, so the splash timer is stopped here.
                        timer.cancel();
                        final AlertDialog alertDialog = new AlertDialog.Builder(Welcome_Activity.this)
                                //set icon
                                .setIcon(R.mipmap.ic_launcher)
                                //set title
                                .setTitle("No Connexion!")
                                //set message
                                .setMessage("Please Check you internet connexion, And Reopen the app")

                                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAffinity closes this activity together with the
                                        // activities below it in the same task.
                                        finishAffinity();
                                    }
                                })
                                .create();
                        alertDialog.show();


                    }
                });

            }

            // The result type is Void and onPostExecute is not overridden. All output goes through
            // the static fields and the UI-thread posts above.
            return null;
        }
    }


    // Implementing UnityService Listeners
    private class UnityAdsListener implements IUnityAdsLoadListener {

        /**
         * Both callbacks are empty, so Unity load results are ignored.
         */
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

        }
    }


}
