package com.gallabex.cleaner.booster.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.CompletedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Files in Robolectric's external storage and the junk-clean screen, for the junk tests.
 */
final class Junk {

    /** Installed; its Android/data folder holds a cache and a kept file. */
    static final String KEPT = "com.example.kept";
    /** Not installed; its Android/data folder is residual. */
    static final String GONE = "com.example.gone";

    static final String CACHE = "Android/data/" + KEPT + "/cache/c.tmp";
    static final String KEPT_DATA = "Android/data/" + KEPT + "/files/keep.dat";
    static final String THUMB = "DCIM/.thumbnails/t1.jpg";
    static final String PHOTO = "DCIM/Camera/photo.jpg";
    static final String RESIDUAL = "Android/data/" + GONE;
    static final String APK = "Download/old.apk";

    private Junk() {
    }

    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void write(String path, int size) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    static void install(String pkg) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(TestSupport.app().getPackageManager()).installPackage(pi);
    }

    /** One of each kind of junk (10000 bytes in all), and two files that are not junk. */
    static void layOut() throws IOException {
        install(KEPT);
        write(CACHE, 1000);
        write(KEPT_DATA, 100);
        write(THUMB, 2000);
        write(PHOTO, 100);
        write(RESIDUAL + "/files/r.dat", 3000);
        write(APK, 4000);
    }

    /** Clicks the home-screen button (usage access granted) and shows the junk-clean screen. */
    static JunkCleanActivity openFromHome() {
        AppOpsManager appOps = (AppOpsManager) TestSupport.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                TestSupport.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestSupport.startHome().findViewById(R.id.rl_main_junk_clean).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(JunkCleanActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(JunkCleanActivity.class, intent);
    }

    /** Opens the screen and waits until the scan overlay gives way to the rows. */
    static JunkCleanActivity scanned() throws InterruptedException {
        JunkCleanActivity junk = openFromHome();
        waitFor(() -> junk.findViewById(R.id.rl_scan_view).getVisibility() == View.GONE);
        return junk;
    }

    /** Idles the main looper while background work runs, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            TestSupport.idle(50);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row whose title is the given text. */
    static View row(Activity activity, String title) {
        ViewGroup rows = activity.findViewById(R.id.llyt_clean_item);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.tv_clean_junk_title))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Taps the row's header, as a user taps the row. */
    static void tapHeader(View row) {
        ((ViewGroup) row.findViewById(R.id.exlyt)).getChildAt(0).performClick();
    }

    /** Waits for the screen to finish and returns "title / desc" of the result screen it opened. */
    static String result(Activity activity) throws InterruptedException {
        waitFor(activity::isFinishing);
        Intent intent = TestSupport.nextStarted();
        assertEquals(CompletedActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("PARAM_TITLE") + " / " + intent.getStringExtra("PARAM_DESC");
    }
}
