// Stand-in for the AppLovin MAX SDK (no ad server here): the view of a native ad: a plain text.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context, String adUnitId) {
        super(context);
        TextView text = new TextView(context);
        text.setText("AppLovin native " + adUnitId);
        addView(text);
    }
}
