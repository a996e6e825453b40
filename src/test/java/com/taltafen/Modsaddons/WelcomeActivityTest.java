/*
 * Tests the splash screen against a LocalServer that serves a config document on a fresh port for
 * each test. It covers a well-formed config, malformed JSON and no server at all. The splash timer
 * is checked by idling the main looper to just before and at its 10 s deadline.
 */
package com.taltafen.Modsaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * These are the keys of one config entry; entry sets each value to the prefix plus the key.
     */
    private static final String[] KEYS = {"version", "package", "ads", "applovinbanner", "appplovininterstitial",
            "applovinreward", "appopenadID", "banner", "inter", "idAdb", "faNative", "myadlink", "imagelink", "myads",
            "applovinNative"};
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Welcome_Activity.url = server.url("/config.json");
        // Statics outlive earlier tests, so this is reset for its change to non-null to mark the
        // end of parsing.
        Welcome_Activity.applovinNative = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * For prefix "last-" the first pair is "version":"last-version". A comma is added only once
     * the builder holds more than the opening brace.
     */
    private static String entry(String prefix) {
        StringBuilder json = new StringBuilder("{");
        for (String key : KEYS) {
            json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(prefix).append(key).append('"');
        }
        return json.append('}').toString();
    }

    @Test
    public void lastConfigEntryFillsStaticsAndSplashOpensMainAfterTenSeconds() throws Exception {
        // There are two entries under Version, and the statics must end with the last- values, so
        // the last entry wins. Some keys land on differently named statics, such as ads in
        // networkName, idAdb in onesignal and faNative in nativeAdId.
        server.body = ("{\"Version\":[" + entry("first-") + "," + entry("last-") + "]}").getBytes();
        Welcome_Activity splash = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        TestSupport.waitFor(() -> Welcome_Activity.applovinNative != null);

        assertEquals("last-ads", Welcome_Activity.networkName);
        assertEquals("last-applovinbanner", Welcome_Activity.applovinbanner);
        assertEquals("last-appplovininterstitial", Welcome_Activity.appplovininterstitial);
        assertEquals("last-applovinreward", Welcome_Activity.applovinreward);
        assertEquals("last-appopenadID", Welcome_Activity.appopenadID);
        assertEquals("last-banner", Welcome_Activity.bannerIdAdmob);
        assertEquals("last-inter", Welcome_Activity.interstialAdId);
        assertEquals("last-idAdb", Welcome_Activity.onesignal);
        assertEquals("last-faNative", Welcome_Activity.nativeAdId);
        assertEquals("last-myadlink", Welcome_Activity.myadlink);
        assertEquals("last-imagelink", Welcome_Activity.imagelink);
        assertEquals("last-myads", Welcome_Activity.myads);
        assertEquals("last-applovinNative", Welcome_Activity.applovinNative);

        // Nothing is started at 9 s; at 10 s the main screen starts and the splash finishes.
        TestSupport.idle(9000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badJsonShowsTheErrorToastAndNoDialog() throws Exception {
        // Version holds a number instead of an array, so parsing fails. The toast carries the
        // error text, which names Version, and no dialog opens.
        server.body = "{\"Version\": 1}".getBytes();
        Robolectric.buildActivity(Welcome_Activity.class).setup();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Check You Internet Connexion: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Version"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noAnswerShowsTheNoConnexionDialogWhoseExitClosesTheApp() throws Exception {
        // With the server stopped the fetch cannot connect. The screen then shows a toast and the
        // No Connexion dialog, whose negative button finishes the splash.
        server.stop();
        Welcome_Activity splash = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Please Check You Internet Connexion", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connexion!", shadowOf(dialog).getTitle());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(0);
        assertTrue(splash.isFinishing());
    }
}
