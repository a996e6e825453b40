/*
 * Places an applovin banner into a caller-supplied FrameLayout on behalf of a given Activity.
 * myapplovinbanner is a factory that returns a new instance. framelayout creates a MaxAdView for
 * Welcome_Activity.applovinbanner, starts its load, attaches a listener whose callbacks all do
 * nothing, and adds the view to the container. Each framelayout call builds and adds another
 * banner view, replacing the reference held in maxAdView.
 */
package com.taltafen.Modsaddons;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class ApplovinBanner {
    private final Activity activity;
    public ApplovinBanner(Activity activity) {
        this.activity = activity;
    }
    MaxAdView maxAdView;

    public static ApplovinBanner myapplovinbanner(Activity activity) {
        return new ApplovinBanner(activity);
    }
    public void framelayout(FrameLayout framelayout)
    {
        maxAdView = new MaxAdView(Welcome_Activity.applovinbanner, activity);
        // The listener is attached after loadAd starts; because every callback is empty, load
        // results change nothing in the layout either way.
        maxAdView.loadAd();
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        framelayout.addView(maxAdView);
    }

}
