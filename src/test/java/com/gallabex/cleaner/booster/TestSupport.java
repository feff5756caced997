package com.gallabex.cleaner.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the tests need from Robolectric: permissions, the main looper, and the home screen as Android starts it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Runs what the main looper has due within the given time (posts, delays, animations). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the home screen with the storage permission granted and lets its splash pass. */
    public static SmallCleanerMainActivity startHome() {
        grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SmallCleanerMainActivity home = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup().get();
        idle(2000);
        return home;
    }

    /** The next activity that was started, as an Intent, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Builds and shows the activity that the intent names, as Android would after startActivity. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }
}
