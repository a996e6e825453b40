// Stand-in for the AppLovin MAX SDK (no ad server here): a native ad loader. loadAd delivers a view on the main thread
// after it returns for a non-empty ad unit id and reports a failure for an empty or null one.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError("Invalid ad unit id"));
                } else {
                    listener.onNativeAdLoaded(new MaxNativeAdView(context, adUnitId), new MaxAd());
                }
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
