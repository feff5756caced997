package com.gallabex.cleaner.booster.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

import org.robolectric.Robolectric;

/**
 * Shared steps of the home-screen tests.
 */
final class Home {

    private Home() {
    }

    /** Starts the home screen with the given intent and no permission granted; the splash is still on. */
    static SmallCleanerMainActivity start(Intent intent) {
        return Robolectric.buildActivity(SmallCleanerMainActivity.class, intent).setup().get();
    }

    /** Allows or refuses usage access (Robolectric allows it by default). */
    static void usageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) TestSupport.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                TestSupport.app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Waits out the home screen's 1 s click debounce (wall-clock time), then clicks the view. */
    static void click(Activity activity, int id) {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
    }

    /** Draws the screen frame by frame for a second, so that sliding views (the drawer) come to rest. */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            TestSupport.idle(20);
            root.draw(canvas);
        }
    }

    /** Asserts that the next started activity is the given one and returns its intent. */
    static Intent started(Class<?> type) {
        Intent intent = TestSupport.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The dialog fragment of that type that the screen shows, or null. */
    static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

}
