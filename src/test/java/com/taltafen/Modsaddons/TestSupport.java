package com.taltafen.Modsaddons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the remote config's values, and the main looper's clock. */
class TestSupport {

    /** Sets the config statics as VersionCheck would, for the given ad network. */
    static void config(String ads) {
        Welcome_Activity.networkName = ads;
        Welcome_Activity.bannerIdAdmob = "admob-banner";
        Welcome_Activity.interstialAdId = "admob-interstitial";
        Welcome_Activity.nativeAdId = "admob-native";
        Welcome_Activity.applovinbanner = "applovin-banner";
        Welcome_Activity.appplovininterstitial = "applovin-interstitial";
        Welcome_Activity.applovinNative = "applovin-native";
        Welcome_Activity.myads = "no";
        Welcome_Activity.imagelink = "http://127.0.0.1:9/promo.png";
        Welcome_Activity.myadlink = "https://example.com/promo";
    }

    /** The message of a dialog, a loading dialog or an interstitial. */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until condition holds, while background threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 20 s");
    }
}
