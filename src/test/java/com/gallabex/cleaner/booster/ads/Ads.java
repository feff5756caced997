package com.gallabex.cleaner.booster.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gallabex.cleaner.booster.TestSupport;
import com.srccode.adlib.common.ADInterstitialActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared steps of the ad tests: the remote control file, fresh managers, the ad SDK's answers and the clock.
 * The tests run with this package instrumented, so the managers read Robolectric's clock.
 */
final class Ads {

    static final String WALL = "CLEANER_AD_WALL";
    static final String INTERSTITIAL = "CLEANER_AD_INTERSTITIAL";

    private Ads() {
    }

    static String control(int facebook, int admob) {
        return "{\"facebook\":" + facebook + ",\"admob\":" + admob + "}";
    }

    /** The managers are app-wide singletons: each test starts with new ones, as a new process would. */
    static void newManagers() throws Exception {
        for (Class<?> type : new Class<?>[]{ADNativeManager.class, ADInterstitialManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Lets the ad SDK answer the requests made since the last call; returns how many there were. */
    static int answerLoads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADLib")) {
            if (item.msg.startsWith("load ")) {
                n++;
            }
        }
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idle();
        return n;
    }

    /** Moves the clock on without running anything that is due. */
    static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    /** Forgets the activities started so far. */
    static void drainStarted() {
        startedInterstitial();
    }

    /** The intent of the interstitial screen started since the last look, or null; forgets the others. */
    static Intent startedInterstitial() {
        Intent found = null;
        for (Intent intent = TestSupport.nextStarted(); intent != null; intent = TestSupport.nextStarted()) {
            if (intent.getComponent() != null
                    && ADInterstitialActivity.class.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Shows the interstitial screen that the intent starts, as Android would. */
    static ActivityController<ADInterstitialActivity> showInterstitial(Intent intent) {
        return Robolectric.buildActivity(ADInterstitialActivity.class, intent).setup();
    }

    /** Taps the interstitial's close button; the screen finishes. */
    static void close(ActivityController<ADInterstitialActivity> ad) {
        find(ad.get().getWindow().getDecorView(), Button.class).performClick();
        ad.pause().stop().destroy();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
