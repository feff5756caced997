package com.gallabex.cleaner.booster.junkclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;

import java.io.IOException;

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
        TestSupport.write(CACHE, 1000);
        TestSupport.write(KEPT_DATA, 100);
        TestSupport.write(THUMB, 2000);
        TestSupport.write(PHOTO, 100);
        TestSupport.write(RESIDUAL + "/files/r.dat", 3000);
        TestSupport.write(APK, 4000);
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
        TestSupport.waitFor(() -> junk.findViewById(R.id.rl_scan_view).getVisibility() == View.GONE);
        return junk;
    }

    /** The row whose title is the given text. */
    static View row(Activity activity, String title) {
        ViewGroup rows = activity.findViewById(R.id.llyt_clean_item);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(TestSupport.text(rows.getChildAt(i), R.id.tv_clean_junk_title))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Taps the row's header, as a user taps the row. */
    static void tapHeader(View row) {
        ((ViewGroup) row.findViewById(R.id.exlyt)).getChildAt(0).performClick();
    }
}
