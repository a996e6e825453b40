// Stand-in for the Unity Ads SDK (no ad server here): initialize and load are accepted and do nothing
// more; nothing here shows a full-screen ad.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static void load(String placementId) {
    }

    public enum UnityAdsLoadError {
        INTERNAL_ERROR
    }
}
