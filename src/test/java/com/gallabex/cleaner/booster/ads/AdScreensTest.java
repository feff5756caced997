/*
 * Tests the result screen and the home screen while the ad SDK answers on Robolectric's main
 * looper, with the remote control file turning each slot on or off. With a wall ad, the result
 * screen shrinks its icon, lifts its result panel and shows the native ad in full. Without ads, it
 * shows only the title bar and texts. With an interstitial loaded, it hides its title bar until
 * the interstitial closes. The home screen gains an ad page in its pager when a wall ad arrives,
 * and starts the interstitial after a feature only once. Each test resets the singletons, the
 * remote config and the queue of started activities.
 */
package com.gallabex.cleaner.booster.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.srccode.adlib.common.ADNativeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The result screen and the home screen with the ad SDK's answers, as the remote control file turns ads on or off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.gallabex.cleaner.booster.ads")
public class AdScreensTest {

    @Before
    public void setUp() throws Exception {
        Ads.newManagers();
        TestSupport.remoteConfig();
        // Drops activity starts left from earlier, so startedInterstitial only sees this test's.
        Ads.drainStarted();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.remoteConfig();
    }

    @Test
    public void resultScreenShrinksTheResultAndSlidesTheAdIn() throws Exception {
        TestSupport.remoteConfig(Ads.WALL, Ads.control(0, 1));
        CompletedActivity result = startResult().get();
        // After 3 s of the screen's delayed steps and animations, the ad container is expected at
        // translationY 0 and alpha 1.
        TestSupport.idle(3000);

        assertTexts(result);
        assertEquals(View.VISIBLE, result.findViewById(R.id.fl_title_bar).getVisibility());
        FrameLayout adContainer = result.findViewById(R.id.fl_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertNotNull(Ads.find(adContainer, ADNativeView.class));
        assertEquals(0f, adContainer.getTranslationY(), 0.01f);
        assertEquals(1f, adContainer.getAlpha(), 0.01f);
        float density = result.getResources().getDisplayMetrics().density;
        // The icon's height is 50 dp in pixels, such as 100 at density 2, with 1 pixel allowed for
        // rounding.
        assertEquals(Math.round(50 * density), result.findViewById(R.id.lav_compelete).getLayoutParams().height, 1);
        RelativeLayout processResult = result.findViewById(R.id.fl_process_result);
        // A negative top margin moves the result panel up over the space above it.
        assertTrue(((FrameLayout.LayoutParams) processResult.getLayoutParams()).topMargin < 0);
    }

    @Test
    public void resultScreenWithoutAdShowsTitleBarAndTextAlone() throws Exception {
        CompletedActivity result = startResult().get();
        LottieAnimationView icon = result.findViewById(R.id.lav_compelete);
        // The height is taken before idling, so the later check shows that with no ad the icon is
        // not shrunk.
        int iconHeight = icon.getLayoutParams().height;
        TestSupport.idle(3000);

        assertTexts(result);
        assertEquals(View.VISIBLE, result.findViewById(R.id.fl_title_bar).getVisibility());
        FrameLayout adContainer = result.findViewById(R.id.fl_ad_container);
        assertTrue(adContainer.getVisibility() != View.VISIBLE);
        assertEquals(0, adContainer.getChildCount());
        assertEquals(iconHeight, icon.getLayoutParams().height);
        // With no remote config no interstitial screen is started.
        assertNull(Ads.startedInterstitial());
    }

    @Test
    public void resultScreenWaitsForTheInterstitialToClose() throws Exception {
        TestSupport.remoteConfig(Ads.INTERSTITIAL, Ads.control(0, 1));
        // The interstitial is loaded before the result screen starts, so it is ready when the
        // screen asks for it.
        ADInterstitialManager.getInstance().loadAd(TestSupport.app());
        ActivityController<CompletedActivity> result = startResult();
        TestSupport.idle(3000);

        Intent intent = Ads.startedInterstitial();
        assertNotNull(intent);
        View titleBar = result.get().findViewById(R.id.fl_title_bar);
        // The title bar stays hidden while the interstitial is up.
        assertTrue(titleBar.getVisibility() != View.VISIBLE);
        // Pausing before the interstitial and resuming after it follows the lifecycle Android
        // gives a screen covered by another activity.
        result.pause();
        Ads.close(Ads.showInterstitial(intent));
        result.resume();
        // After the resume and 1 s of the looper, the title bar and texts are expected back.
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertTexts(result.get());
    }

    @Test
    public void homeScreenAddsTheAdPageWhenAWallAdArrives() throws Exception {
        TestSupport.remoteConfig(Ads.WALL, Ads.control(0, 1));
        ActivityController<SmallCleanerMainActivity> home = startHome();
        ViewPager pager = home.get().findViewById(R.id.vp_fragment_one);
        LinearLayout dots = home.get().findViewById(R.id.ll_pager_dots);

        // Two pages and visible dots mean the ad page was added beside the first one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertNotNull(Ads.find(pager, ADNativeView.class));
        // The first page stays 4 s, then the pager moves to the ad.
        TestSupport.idle(2500);
        // startHome already idled 2,000 ms, so with these 2,500 ms the first page has had 4,500
        // ms, past its 4 s.
        assertEquals(1, pager.getCurrentItem());
        home.pause().stop().destroy();
    }

    @Test
    public void homeScreenShowsTheInterstitialOnceAfterAFeature() throws Exception {
        TestSupport.remoteConfig(Ads.INTERSTITIAL, Ads.control(0, 1));
        ActivityController<SmallCleanerMainActivity> home = startHome();
        // The test clock starts near 0, and so does the 2-minute interval before the first close.
        TestSupport.idle(120_000);

        // A feature screen is opened and, going back, asks the home screen for an interstitial.
        home.pause();
        // The request is raised while the home screen is paused, as it is when a feature screen is
        // in front.
        AppSettings.notifyMainPageShowIntertitialAd();
        // Earlier starts are forgotten before the resume, so the check below sees only what the
        // resume started.
        Ads.drainStarted();
        home.resume();

        Intent intent = Ads.startedInterstitial();
        assertNotNull(intent);
        home.pause();
        Ads.close(Ads.showInterstitial(intent));
        home.resume();
        // 121,000 ms after the close is past the two-minute gap, yet a pause and resume with no
        // new request starts nothing: the request is used once.
        TestSupport.idle(121_000);
        home.pause().resume();
        assertNull(Ads.startedInterstitial());
        home.pause().stop().destroy();
    }

    private static ActivityController<CompletedActivity> startResult() {
        CompletedActivity.startWithParams(TestSupport.app(), "Junk Cleaner", "Done");
        // The intent that startWithParams recorded is fed back, so the activity gets the same
        // extras.
        return Robolectric.buildActivity(CompletedActivity.class, TestSupport.nextStarted()).setup();
    }

    /**
     * Like TestSupport.startHome, but returns the controller so tests can pause, resume and
     * destroy the screen.
     */
    private static ActivityController<SmallCleanerMainActivity> startHome() {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SmallCleanerMainActivity> home = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup();
        TestSupport.idle(2000);
        return home;
    }

    private static void assertTexts(CompletedActivity result) {
        assertEquals("Junk Cleaner", ((TextView) result.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("Done", ((TextView) result.findViewById(R.id.tv_fucntion_title)).getText().toString());
    }
}
