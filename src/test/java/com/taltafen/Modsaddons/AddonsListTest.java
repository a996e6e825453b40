/*
 * Drives the mods list screen under Robolectric and checks its timing and ad behaviour against the
 * config statics that TestSupport.config writes. Time moves only when the main looper is idled by
 * hand, so each delay is checked just before and exactly at its deadline. That covers the loading
 * dialog and the more buttons at 5 s, and the failed AppLovin interstitial retries at 2 s and then
 * 4 s. Two private fields of the screen are read by reflection, so renaming interstitialAd or
 * retryAttempt breaks these tests rather than the build.
 */
package com.taltafen.Modsaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AddonsListTest {

    /**
     * The statics are static and outlive earlier tests, so they are rewritten before the build,
     * before the screen can read them.
     */
    private static AddonsList open(String ads) {
        TestSupport.config(ads);
        return Robolectric.buildActivity(AddonsList.class).setup().get();
    }

    @Test
    public void mainScreenOpensTheModsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mods).performClick();
        assertEquals(AddonsList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idling 4900 ms and then 100 ms brackets the five-second deadline. The loading dialog is
     * still up at 4.9 s and gone at 5.0 s, when an interstitial carrying the configured AdMob id
     * shows.
     */
    @Test
    public void loadingDialogForFiveSecondsThenTheInterstitial() {
        open("admob");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading New Mods", TestSupport.message(loading));
        TestSupport.idle(4900);
        assertTrue(loading.isShowing());
        TestSupport.idle(100);
        assertFalse(loading.isShowing());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Interstitial admob-interstitial", TestSupport.message(ad));
    }

    @Test
    public void promoBannerShowsForYesAndOpensItsLink() {
        TestSupport.config("admob");
        // This must come after config, which always writes "no".
        Welcome_Activity.myads = "yes";
        AddonsList list = Robolectric.buildActivity(AddonsList.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.myadcontainer).getVisibility());
        // The link changes after the screen is built and the click still opens the new value, so
        // the link is read at click time.
        Welcome_Activity.myadlink = "https://example.com/later";
        list.findViewById(R.id.myadview).performClick();
        Intent browse = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/later", browse.getDataString());

        // A screen built with config's "no" keeps the promo container gone.
        assertEquals(View.GONE, open("admob").findViewById(R.id.myadcontainer).getVisibility());
    }

    /**
     * Each more button hides itself at once and shows a loading dialog. Its section and the next
     * button appear only at the 5 s mark.
     */
    @Test
    public void moreButtonsRevealTheNextSectionsAfterLoading() {
        AddonsList list = open("unity");
        // Lets the opening loading dialog run out first, so the dialog checked below is the one
        // the button opens.
        TestSupport.idle(5000);
        View more = list.findViewById(R.id.download_btn_start);
        View more1 = list.findViewById(R.id.download_btn_start1);
        assertEquals(View.GONE, list.findViewById(R.id.moreadd).getVisibility());
        assertEquals(View.GONE, more1.getVisibility());

        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.idle(4900);
        assertEquals(View.GONE, list.findViewById(R.id.moreadd).getVisibility());
        TestSupport.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.moreadd).getVisibility());
        assertEquals(View.VISIBLE, more1.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.moreadd1).getVisibility());

        more1.performClick();
        TestSupport.idle(5000);
        assertEquals(View.GONE, more1.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.moreadd1).getVisibility());
    }

    /**
     * Home starts a new main screen and finishes this one. Back only finishes, so nothing is
     * started.
     */
    @Test
    public void homeOpensAFreshMainScreenAndBackCloses() {
        AddonsList list = open("unity");
        list.findViewById(R.id.hom).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        AddonsList other = open("unity");
        other.findViewById(R.id.back).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    /**
     * Tiles are found by the resource names mod1 to mod16, and each must open the class addon with
     * the same number. That intent is then built as a real screen to check its slider and download
     * button. This covers the classes that only inherit another screen.
     */
    @Test
    public void everyTileOpensItsWorkingDetailScreen() throws Exception {
        AddonsList list = open("unity");
        for (int n = 1; n <= 16; n++) {
            list.findViewById(list.getResources().getIdentifier("mod" + n, "id", list.getPackageName())).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals("com.taltafen.Modsaddons.addon" + n, intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            assertTrue(((FrameLayout) screen.findViewById(R.id.slider)).getChildCount() > 0);
            assertTrue(screen.findViewById(R.id.download_btn_start).hasOnClickListeners());
        }
    }

    @Test
    public void admobFillsBothNativeTemplates() {
        AddonsList list = open("admob");
        // Idling for 0 ms runs the callbacks already posted to the main looper without moving the
        // clock.
        TestSupport.idle(0);
        for (int id : new int[]{R.id.ad_template_view, R.id.ad_template_view1}) {
            TemplateView template = list.findViewById(id);
            assertEquals(View.VISIBLE, template.getVisibility());
            assertEquals("Ad admob-native", ((TextView) template.getChildAt(0)).getText().toString());
        }
        // With AdMob both templates are used and the banner frame stays empty.
        assertEquals(0, ((FrameLayout) list.findViewById(R.id.AdFramebanner)).getChildCount());
    }

    @Test
    public void applovinPutsANativeAdInEachFrame() {
        AddonsList list = open("applovin");
        TestSupport.idle(0);
        // AppLovin hides both templates and puts exactly one view into each of the two frames.
        assertEquals(View.GONE, list.findViewById(R.id.ad_template_view).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ad_template_view1).getVisibility());
        assertEquals(1, ((FrameLayout) list.findViewById(R.id.AdFramebanner)).getChildCount());
        assertEquals(1, ((FrameLayout) list.findViewById(R.id.AdFramebanner1)).getChildCount());
    }

    @Test
    public void unityPutsABannerInTheFirstFrame() {
        AddonsList list = open("unity");
        TestSupport.idle(0);
        assertEquals(View.GONE, list.findViewById(R.id.ad_template_view).getVisibility());
        BannerView banner = (BannerView) ((FrameLayout) list.findViewById(R.id.AdFramebanner)).getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals(0, ((FrameLayout) list.findViewById(R.id.AdFramebanner1)).getChildCount());
    }

    /**
     * The interstitial is not ready while it is on screen. Dismissing it and running posted
     * callbacks makes it ready again, so a new load follows each hide.
     */
    @Test
    public void applovinInterstitialReloadsAfterItIsHidden() throws Exception {
        AddonsList list = open("applovin");
        TestSupport.idle(5000);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        MaxInterstitialAd interstitial = interstitial(list);
        assertFalse(interstitial.isReady());
        ad.dismiss();
        TestSupport.idle(0);
        assertTrue(interstitial.isReady());
    }

    /**
     * An empty interstitial id makes each load fail. The count is 1 at the first failure, 2 at
     * 2000 ms and 3 at 6000 ms, each checked 100 ms early and on time, so the delay doubles.
     */
    @Test
    public void failedApplovinInterstitialRetriesAfterTwoThenFourSeconds() throws Exception {
        TestSupport.config("applovin");
        Welcome_Activity.appplovininterstitial = "";
        AddonsList list = Robolectric.buildActivity(AddonsList.class).setup().get();
        TestSupport.idle(0);
        assertEquals(1, retryAttempt(list));
        TestSupport.idle(1900);
        assertEquals(1, retryAttempt(list));
        TestSupport.idle(100);
        assertEquals(2, retryAttempt(list));
        TestSupport.idle(3900);
        assertEquals(2, retryAttempt(list));
        TestSupport.idle(100);
        assertEquals(3, retryAttempt(list));
    }

    /**
     * The cast fails if the field's type changes.
     */
    private static MaxInterstitialAd interstitial(AddonsList list) throws Exception {
        Field field = AddonsList.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (MaxInterstitialAd) field.get(list);
    }

    private static int retryAttempt(AddonsList list) throws Exception {
        Field field = AddonsList.class.getDeclaredField("retryAttempt");
        field.setAccessible(true);
        return field.getInt(list);
    }
}
