// Stand-in for the AppLovin MAX SDK (no ad server here): a banner view. loadAd shows a plain banner on the main thread
// after it returns for a non-empty ad unit id and reports a failure for an empty or null one.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, new MaxError("Invalid ad unit id"));
                    }
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setText("AppLovin banner " + adUnitId);
                addView(banner);
                if (listener != null) {
                    listener.onAdLoaded(new MaxAd());
                }
            }
        });
    }
}
