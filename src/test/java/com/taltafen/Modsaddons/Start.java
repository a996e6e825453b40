/*
 * A single test serves the config file and starts whichever activity the manifest marks as
 * launcher. It waits for the background config load, then moves the main looper clock 10 s.
 * Finally it builds the activity the splash started and prints its visible texts.
 */
package com.taltafen.Modsaddons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start with Robolectric as its host: serves stubs/config.json on 127.0.0.1, points
 * Welcome_Activity.url at it, launches the manifest's launcher activity, lets the splash run out
 * and prints each screen's activity and texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        LocalServer config = new LocalServer();
        // The path is relative to the working directory, so the run must start where stubs/ can be
        // found.
        config.body = Files.readAllBytes(Paths.get("stubs/config.json"));
        Welcome_Activity.url = config.url("/config.json");

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);
        // A non-null applovinNative marks the config as parsed; the splash test waits on the same
        // static.
        TestSupport.waitFor(() -> Welcome_Activity.applovinNative != null);
        System.out.println("config: ads=" + Welcome_Activity.networkName + " banner=" + Welcome_Activity.bannerIdAdmob
                + " inter=" + Welcome_Activity.interstialAdId + " native=" + Welcome_Activity.nativeAdId
                + " myads=" + Welcome_Activity.myads);
        // Ten seconds of looper time lets the splash timer run out and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the next screen is
        // built here from the recorded intent.
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get());
        config.stop();
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its
     * children. Each TextView with text is printed, and a ViewGroup's children are visited in
     * order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
