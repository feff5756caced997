package com.gallabex.cleaner.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Idles the main looper while background work runs, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the screen to finish and returns "title / desc" of the result screen it opened. */
    public static String result(Activity activity) throws InterruptedException {
        waitFor(activity::isFinishing);
        Intent intent = nextStarted();
        assertEquals(CompletedActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("PARAM_TITLE") + " / " + intent.getStringExtra("PARAM_DESC");
    }

    /** Writes the remote config file with these key/value pairs (none: no file) and fetches it. */
    public static void remoteConfig(String... pairs) throws Exception {
        if (pairs.length == 0) {
            System.clearProperty("remote.config");
        } else {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
            File file = File.createTempFile("remote", ".json");
            file.deleteOnExit();
            try (FileWriter out = new FileWriter(file)) {
                out.write(json.toString());
            }
            System.setProperty("remote.config", file.getAbsolutePath());
        }
        RemoteConfigTool.getInstance().fetchAndActivate();
    }

    /** The file at that path in external storage. */
    public static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Writes size zero bytes to the file at that path in external storage, making its folders. */
    public static File write(String path, int size) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }
}
