/*
 * Holds an activity so that a 320 by 50 Unity banner for the placement "banner" can be built,
 * loaded and added to a container.
 */
package com.taltafen.Modsaddons;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Creates a Unity banner and places it in a given container.
 */
public class UnityAdsBanner {
    private final Activity activity;
    public UnityAdsBanner(Activity activity) {
        this.activity = activity;
    }
    BannerView bannerView;

    public static UnityAdsBanner myunitybanner(Activity activity) {
        return new UnityAdsBanner(activity);
    }
    public void framelayout(FrameLayout framelayout)
    {
        // Each call builds a new banner and overwrites the field, so every call adds another
        // banner.
        bannerView = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
        bannerView.load();
        framelayout.addView(bannerView);
    }

}
