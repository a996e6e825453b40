/*
 * Checks the mod detail screens under Robolectric against a LocalServer started fresh for each
 * test. The tests cover the slider, navigation, the storage permission gate, the download and its
 * hand-off to the game, cancelling, retries and each ad network. A screen's download address is
 * the first element of its static URL array, which is overwritten before the screen is built.
 * Progress is followed through log lines under the HttpDownloadManager tag. Background downloads
 * are awaited with TestSupport.waitFor while the main looper runs.
 */
package com.taltafen.Modsaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidsx.rateme.RateMeDialog;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Unity is the default network here; tests that need another rewrite the statics before
        // building.
        TestSupport.config("unity");
    }

    @After
    public void tearDown() {
        // Stops the server so its port and thread do not outlive the test.
        server.stop();
    }

    private static void grantStorage() {
        // Without this grant a screen asks for the permission again and downloads nothing, as the
        // permission test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen with its download pointed at the local server, past its loading dialog. */
    private <T extends Activity> T open(Class<T> screen, String path) throws Exception {
        return start(screen, path).get();
    }

    /**
     * The array is static and shared, so its element is replaced before each build; otherwise the
     * previous test's address would remain. The 5 s idle passes the loading dialog so that clicks
     * reach the screen.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, String path) throws Exception {
        Field url = screen.getDeclaredField("URL");
        url.setAccessible(true);
        ((String[]) url.get(null))[0] = server.url(path);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        TestSupport.idle(5000);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the captured lines of that tag that start with prefix; within a test the counts only
     * grow.
     */
    private static long logged(String prefix) {
        return ShadowLog.getLogsForTag("HttpDownloadManager").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /**
     * Slides change every 4 s, so the shown view differs at 4.1 s. After three more 4 s steps, at
     * 16.1 s and four changes, the first view is back.
     */
    @Test
    public void sliderShowsTheScreenshotsAndCyclesByItself() throws Exception {
        addon1 screen = open(addon1.class, "/mod");
        FrameLayout slider = screen.findViewById(R.id.slider);
        View first = slider.getChildAt(0);
        TestSupport.idle(4100);
        View second = slider.getChildAt(0);
        assertNotSame(first, second);
        TestSupport.idle(4000 * 3);
        assertEquals(first, slider.getChildAt(0));
    }

    @Test
    public void homeOpensAFreshMainScreenAndBackCloses() throws Exception {
        addon3 screen = open(addon3.class, "/mod");
        screen.findViewById(R.id.hom).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        addon3 other = open(addon3.class, "/mod");
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * A click without the grant makes a new permission request, a different object from the one
     * made on open. It leaves the label unchanged and logs no start.
     */
    @Test
    public void withoutStoragePermissionAClickAsksAgainAndDownloadsNothing() throws Exception {
        addon1 screen = open(addon1.class, "/mod");
        Object askedOnOpen = shadowOf(screen).getLastRequestedPermission();
        screen.findViewById(R.id.download_btn_start).performClick();
        assertNotSame(askedOnOpen, shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Download", text(screen, R.id.download_btn_start));
        assertEquals(0, logged("start download"));
    }

    @Test
    public void downloadLandsInTheMojangFolderAndPlayImportsItIntoMinecraft() throws Exception {
        grantStorage();
        server.body = new byte[20000];
        // The path /index.php names no file, so the name guns.mcaddon must come from this header.
        server.headers.put("Content-Disposition", "attachment; filename=\"guns.mcaddon\"");
        ActivityController<addon1> controller = start(addon1.class, "/index.php");
        addon1 screen = controller.get();
        screen.findViewById(R.id.download_btn_start).performClick();
        // The label switches to the loading text on click and to the play text when the download
        // ends, which waitFor polls for.
        assertEquals(screen.getString(R.string.loading), text(screen, R.id.download_btn_start));
        TestSupport.waitFor(() -> text(screen, R.id.download_btn_start).equals(screen.getString(R.string.playMcpe)));

        File file = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/guns.mcaddon");
        assertEquals(20000, file.length());
        assertEquals(screen.getString(R.string.dllFinished), text(screen, R.id.download_tv_speed0));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.download_progress).getVisibility());
        // The total is logged once with the body's 20000 bytes; progress is logged at least once.
        assertEquals(1, logged("totalBytes: 20000"));
        assertTrue(logged("progress: ") > 0);

        // A click on the play label opens the installing dialog. It also opens a chooser wrapping
        // a VIEW intent for the file's content URI, limited to the game's package and granting
        // read access.
        screen.findViewById(R.id.download_btn_start).performClick();
        Dialog installing = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.installing), TestSupport.message(installing));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://addon.minecraft.rainbowfriends.mod.mcpe.provider/mojang/guns.mcaddon",
                view.getDataString());
        assertEquals("application/mcworld", view.getType());
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The player goes on to Minecraft: the screen stops and saves its state before the rate
        // dialog is due, which shows on return.
        controller.pause().stop().saveInstanceState(new Bundle());
        // After 3000 ms the installing dialog has closed even though the screen is stopped.
        TestSupport.idle(3000);
        assertFalse(installing.isShowing());
        controller.start().resume();
        assertTrue(screen.getFragmentManager().findFragmentByTag("plain-dialog") instanceof RateMeDialog);

        // Every other detail screen also hands the game the file it downloaded, whatever its name.
        server.headers.clear();
        // With the headers cleared, each file name must come from the last segment of the URL
        // path.
        for (Class<? extends Activity> other : Arrays.asList(addon2.class, addon3.class, addon5.class, addon8.class, addon10.class, addon13.class)) {
            String name = other.getSimpleName() + ".mcpack";
            Activity detail = open(other, "/files/" + name);
            detail.findViewById(R.id.download_btn_start).performClick();
            TestSupport.waitFor(() -> text(detail, R.id.download_btn_start).equals(detail.getString(R.string.playMcpe)));
            detail.findViewById(R.id.download_btn_start).performClick();
            Intent imported = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content://addon.minecraft.rainbowfriends.mod.mcpe.provider/mojang/" + name, imported.getDataString());
        }
    }

    /**
     * With AdMob set, each screen opens a loading dialog, and destroying the screen within 5 s
     * must close that dialog. After 5 s more the latest dialog is still the same one, so no
     * interstitial followed the screen's exit.
     */
    @Test
    public void leavingADetailScreenWithinFiveSecondsClosesItsLoadingDialogAndShowsNoAd() {
        TestSupport.config("admob");
        for (Class<? extends Activity> screen : Arrays.asList(addon1.class, addon2.class, addon3.class, addon5.class, addon8.class, addon10.class, addon13.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals("Loading Mod", TestSupport.message(loading));
            controller.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), loading.isShowing());
            TestSupport.idle(5000);
            assertSame(screen.getSimpleName(), loading, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aClickWhileDownloadingCancelsIt() throws Exception {
        grantStorage();
        server.body = new byte[20000];
        // With hold set, the server sends one byte and blocks, so the download is still running
        // when the second click arrives.
        server.hold = new CountDownLatch(1);
        addon3 screen = open(addon3.class, "/pack.mcpack");
        View button = screen.findViewById(R.id.download_btn_start);
        button.performClick();
        TestSupport.waitFor(() -> logged("start download") == 1);
        button.performClick();
        server.hold.countDown();
        // Releases the server, then gives the background thread 500 ms before posted callbacks
        // run, so a success from the cancelled download would be logged by now.
        Thread.sleep(500);
        TestSupport.idle(0);
        assertEquals(0, logged("success"));
        assertEquals(screen.getString(R.string.loading), text(screen, R.id.download_btn_start));

        // This click starts download id 2. The trailing space in the prefixes keeps id 1 from
        // matching ids such as 12.
        button.performClick();
        TestSupport.waitFor(() -> logged("success: 2 ") == 1);
        assertEquals(0, logged("success: 1 "));
    }

    @Test
    public void aFailingServerEndsInFailureAfterThreeRetries() throws Exception {
        grantStorage();
        // Every request gets 500, so three retries are logged and then one failure naming download
        // 1 and status 500. The label stays on the loading text.
        server.status = 500;
        addon1 screen = open(addon1.class, "/mod");
        screen.findViewById(R.id.download_btn_start).performClick();
        TestSupport.waitFor(() -> logged("fail: ") == 1);
        assertEquals(3, logged("retry downloadId"));
        assertTrue(ShadowLog.getLogsForTag("HttpDownloadManager").stream().anyMatch(l -> l.msg.startsWith("fail: 1 500")));
        assertEquals(screen.getString(R.string.loading), text(screen, R.id.download_btn_start));
    }

    /**
     * No download address is set; only the ad views are checked, rebuilding the screen after each
     * change of statics. AdMob shows the template, while AppLovin hides it and puts a MaxAdView in
     * the banner frame. Unity puts a BannerView there.
     */
    @Test
    public void adsOfEachNetworkShowOnADetailScreen() throws Exception {
        TestSupport.config("admob");
        addon2 admob = Robolectric.buildActivity(addon2.class).setup().get();
        TestSupport.idle(0);
        TemplateView template = admob.findViewById(R.id.ad_template_view);
        assertEquals(View.VISIBLE, template.getVisibility());

        TestSupport.config("applovin");
        addon2 applovin = Robolectric.buildActivity(addon2.class).setup().get();
        TestSupport.idle(0);
        assertEquals(View.GONE, applovin.findViewById(R.id.ad_template_view).getVisibility());
        MaxAdView banner = (MaxAdView) ((FrameLayout) applovin.findViewById(R.id.AdFramebanner)).getChildAt(0);
        assertEquals(1, banner.getChildCount());

        TestSupport.config("unity");
        addon2 unity = Robolectric.buildActivity(addon2.class).setup().get();
        TestSupport.idle(0);
        BannerView unityBanner = (BannerView) ((FrameLayout) unity.findViewById(R.id.AdFramebanner)).getChildAt(0);
        assertEquals(1, unityBanner.getChildCount());
    }
}
