/*
 * Tests the ad managers' rules against the remote control JSON: parsing and its defaults, which
 * network's ad is delivered, how long native and interstitial ads stay cached, how long pending or
 * failed loads hold off new requests, and the gap between unforced interstitials. Each test starts
 * from fresh singletons and no remote config. Ads.answerLoads counts the loads the SDK logged and
 * then lets it answer. Ads.advance moves Robolectric's clock without running due tasks, so each
 * time window is checked at its exact edge.
 */
package com.gallabex.cleaner.booster.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.gallabex.cleaner.booster.TestSupport;
import com.srccode.adlib.common.ADEnum;
import com.srccode.adlib.common.ADInterstitialActivity;
import com.srccode.adlib.common.ADNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the ad managers decide by: the remote control JSON, which network wins, and their time windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.gallabex.cleaner.booster.ads")
public class AdRulesTest {

    private final Application app = TestSupport.app();
    private final List<ADNativeAd> delivered = new ArrayList<>();
    private final List<ADNativeAd> deliveredLate = new ArrayList<>();
    // The manager holds callbacks weakly, so the test keeps them.
    private final ADNativeCallback callback = delivered::add;
    private final ADNativeCallback lateCallback = deliveredLate::add;
    /**
     * Kept so tearDown can restore the static id that one test replaces, before later tests read
     * it.
     */
    private final String facebookInterstitialId = ADConsts.ADID_FACEBOOK_CLEANER_INTERSTITIAL;

    @Before
    public void setUp() throws Exception {
        // Fresh managers come first so no cached ad or pending load from an earlier test is seen
        // by the new config.
        Ads.newManagers();
        TestSupport.remoteConfig();
    }

    @After
    public void tearDown() throws Exception {
        ADConsts.ADID_FACEBOOK_CLEANER_INTERSTITIAL = facebookInterstitialId;
        TestSupport.remoteConfig();
    }

    @Test
    public void controlJsonIsParsedAndDefaultsRequestNothing() {
        // Ads.control(2, 0) builds {"facebook":2,"admob":0}.
        ADControl control = new ADControl(Ads.control(2, 0));
        assertEquals(2, control.facebook);
        assertEquals(0, control.admob);
        // A missing or unreadable value keeps facebook 0, admob 1.
        control = new ADControl("{\"facebook\":3}");
        assertEquals(3, control.facebook);
        assertEquals(1, control.admob);
        control = new ADControl("off");
        assertEquals(0, control.facebook);
        assertEquals(1, control.admob);

        // Without remote values the ADConsts controls turn both networks off for every slot.
        for (ADPos pos : ADPos.values()) {
            // Every ADPos slot is asked once; with no remote values none of them may reach the
            // SDK.
            ADNativeManager.getInstance().requestAd(app, pos, callback);
        }
        ADInterstitialManager.getInstance().loadAd(app);
        // answerLoads counts the "load " messages logged under the ADLib tag since the last call.
        assertEquals(0, Ads.answerLoads());
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void higherNetworkWinsAndAdMobWinsTies() throws Exception {
        // With both networks at 1 both are asked, two loads, and the ad delivered last is of type
        // FIREBASE.
        TestSupport.remoteConfig(Ads.WALL, Ads.control(1, 1));
        ADNativeManager.getInstance().requestAd(app, ADPos.WALL, callback);
        assertEquals(2, Ads.answerLoads());
        assertEquals(ADEnum.ADType.FIREBASE, last(delivered).adConfig.adType);

        // New managers and an empty list, so the second case cannot reuse the first case's cached
        // ad.
        Ads.newManagers();
        delivered.clear();
        // Facebook at 2 over AdMob at 1: still two loads, and the ad delivered last is of type
        // FACEBOOK.
        TestSupport.remoteConfig(Ads.WALL, Ads.control(2, 1));
        ADNativeManager.getInstance().requestAd(app, ADPos.WALL, callback);
        assertEquals(2, Ads.answerLoads());
        assertEquals(ADEnum.ADType.FACEBOOK, last(delivered).adConfig.adType);
    }

    @Test
    public void nativeAdExpiresAfterThreeMinutesAndPendingLoadsAreJoinedForTenSeconds() throws Exception {
        TestSupport.remoteConfig(Ads.WALL, Ads.control(0, 1));
        ADNativeManager manager = ADNativeManager.getInstance();
        String id = ADConsts.ADID_ADMOB_CLEANER_WALL;

        manager.requestAd(app, ADPos.WALL, callback);
        // At 9,999 ms the first load is still pending, so the second request joins it: one load,
        // and each callback gets the ad.
        Ads.advance(9_999);
        manager.requestAd(app, ADPos.WALL, lateCallback);
        assertEquals(1, Ads.answerLoads());
        assertEquals(1, delivered.size());
        assertEquals(1, deliveredLate.size());

        // A cached ad is handed over at once.
        manager.requestAd(app, ADPos.WALL, callback);
        assertEquals(2, delivered.size());
        // 180,000 ms on, the ad still counts as loaded; one more millisecond and it does not.
        Ads.advance(180_000);
        assertTrue(manager.isAdLoaded(id));
        Ads.advance(1);
        assertFalse(manager.isAdLoaded(id));

        // A load pending for 10 s counts as lost and is asked again.
        manager.clearRes();
        manager.requestAd(app, ADPos.WALL, callback);
        // At exactly 10,000 ms the pending load counts as lost, unlike 9,999 above, so the second
        // request loads again: two loads in all.
        Ads.advance(10_000);
        manager.requestAd(app, ADPos.WALL, callback);
        assertEquals(2, Ads.answerLoads());
    }

    @Test
    public void failedNativeAdIsNotAskedAgainForTwentySeconds() throws Exception {
        TestSupport.remoteConfig(Ads.WALL, Ads.control(0, 1));
        ADNativeManager manager = ADNativeManager.getInstance();
        manager.requestAd(app, ADPos.WALL, callback);
        Ads.answerLoads();
        ADNativeAd ad = delivered.get(0);
        // With the cached ad dropped, only the failure keeps the next request from loading.
        manager.clearRes();
        // The network reports no fill for this id.
        manager.onADNativeFailed(ad, "no fill");

        // 19,999 ms after the failure the request makes no load; at 20,000 it loads and the late
        // callback gets the ad.
        Ads.advance(19_999);
        manager.requestAd(app, ADPos.WALL, lateCallback);
        assertEquals(0, Ads.answerLoads());
        Ads.advance(1);
        manager.requestAd(app, ADPos.WALL, lateCallback);
        assertEquals(1, Ads.answerLoads());
        assertEquals(1, deliveredLate.size());
    }

    @Test
    public void interstitialIsKeptFiveMinutesAndPendingLoadsBlockForTenSeconds() throws Exception {
        TestSupport.remoteConfig(Ads.INTERSTITIAL, Ads.control(1, 1));
        ADInterstitialManager manager = ADInterstitialManager.getInstance();
        manager.loadAd(app);
        // The second call comes while both loads are pending and adds none, so the count is one
        // load per network.
        manager.loadAd(app);
        assertEquals(2, Ads.answerLoads());

        // At 300,000 ms both ads are still kept, so loadAd asks for nothing.
        Ads.advance(300_000);
        manager.loadAd(app);
        assertEquals(0, Ads.answerLoads());
        Ads.advance(1);
        manager.loadAd(app);
        // The reload made at 300,001 ms is pending, so 9,999 ms later loadAd adds nothing; at
        // 10,000 ms both networks are asked again.
        Ads.advance(9_999);
        manager.loadAd(app);
        Ads.advance(1);
        manager.loadAd(app);
        // Expired: both reloaded; 10 s later both asked again.
        assertEquals(4, Ads.answerLoads());
    }

    @Test
    public void failedInterstitialIsAskedAgainAndTheOtherNetworkIsShown() throws Exception {
        // The Facebook interstitial id is replaced here and restored in tearDown.
        ADConsts.ADID_FACEBOOK_CLEANER_INTERSTITIAL = "";
        TestSupport.remoteConfig(Ads.INTERSTITIAL, Ads.control(2, 1));
        ADInterstitialManager manager = ADInterstitialManager.getInstance();
        manager.loadAd(app);
        assertEquals(2, Ads.answerLoads());
        // After the first answers, a second loadAd asks again for one ad only.
        manager.loadAd(app);
        assertEquals(1, Ads.answerLoads());

        // Forgetting earlier starts lets startedInterstitial see only the one showAd makes.
        Ads.drainStarted();
        assertTrue(manager.showAd(true));
        assertNotNull(Ads.startedInterstitial());
    }

    @Test
    public void unforcedInterstitialWaitsTwoMinutesAfterTheLastOneClosed() throws Exception {
        TestSupport.remoteConfig(Ads.INTERSTITIAL, Ads.control(0, 1));
        ADInterstitialManager manager = ADInterstitialManager.getInstance();
        manager.loadAd(app);
        Ads.answerLoads();
        // The test clock starts near 0, and so does the interval before the first close.
        Ads.advance(120_000);
        Ads.drainStarted();
        // At 120,000 ms on the clock an unforced show is allowed and starts the interstitial
        // screen.
        assertTrue(manager.showAd(false));
        Intent intent = Ads.startedInterstitial();
        ActivityController<ADInterstitialActivity> shown = Ads.showInterstitial(intent);
        assertTrue(manager.isShowing());
        // While an interstitial is showing, even a forced show is refused.
        assertFalse(manager.showAd(true));
        Ads.close(shown);
        assertFalse(manager.isShowing());

        manager.loadAd(app);
        Ads.answerLoads();
        // Closing the screen itself takes a few frames of the clock.
        Ads.advance(119_000);
        // 119,000 ms after the close an unforced show is refused; 1,000 ms more, two minutes in
        // all, and it is allowed.
        assertFalse(manager.showAd(false));
        Ads.advance(1_000);
        assertTrue(manager.showAd(false));
    }

    /**
     * Called only after an ad was delivered; an empty list would throw.
     */
    private static ADNativeAd last(List<ADNativeAd> ads) {
        return ads.get(ads.size() - 1);
    }
}
