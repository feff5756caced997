/*
 * Builds the device state the boost tests run against, all through Robolectric shadows of the test
 * application: installed packages with usage stats, a sticky battery broadcast, usage access and
 * the kill permission. openFromHome drives the real home screen to the screen under test, and
 * uncheck works that screen's app list. KillRecorder's static list is the one place that records
 * which packages got stopped, so each test class clears it before use.
 */
package com.gallabex.cleaner.booster.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Running apps, battery and the apps stopped, for the boost tests, through Robolectric's shadows.
 */
final class Boost {

    static final String ALPHA = "com.example.alpha";
    static final String BETA = "com.example.beta";

    private Boost() {
    }

    /** Records every package passed to killBackgroundProcesses. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test method; the test classes clear it in setUp. It
         * keeps kills in call order, which lets tests compare it to a one-element list.
         */
        static final List<String> killed = new ArrayList<>();

        /**
         * Replaces the framework call, so no process is touched; only the package name is
         * recorded.
         */
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** An installed app with usage stats, its last use the given minutes ago. */
    static void app(String pkg, String label, boolean system, long minutesAgo) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // Either FLAG_SYSTEM or no flags at all, so a system app here carries no other flag bits.
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(TestSupport.app().getPackageManager()).installPackage(pi);
        // Every app added here also gets a usage record; calling used alone gives a package usage
        // stats without installing it, as the rules test does for an uninstalled package.
        used(pkg, minutesAgo);
    }

    static void used(String pkg, long minutesAgo) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) TestSupport.app().getSystemService(Context.USAGE_STATS_SERVICE);
        // The stats window covers the last day, 86400000 ms, and last use is minutesAgo * 60000 ms
        // before now: minutesAgo 61 puts it 3660000 ms back.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 86400000L).setLastTimeStamp(now)
                .setLastTimeUsed(now - minutesAgo * 60000L).build());
    }

    /** The sticky battery broadcast: level in percent, temperature in tenths of a degree. */
    static void battery(int level, int temperature) {
        // EXTRA_SCALE is fixed at 100, so level is already a percent: level 40 over scale 100
        // reads as 40%.
        TestSupport.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    /** Clicks the home-screen button (with usage access granted) and shows the screen it starts. */
    static <T extends Activity> T openFromHome(int button, Class<T> type) {
        AppOpsManager appOps = (AppOpsManager) TestSupport.app().getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is granted for this app's own uid and package, the pair an app-op check on
        // the calling app uses.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                TestSupport.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestSupport.grant(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        TestSupport.startHome().findViewById(button).performClick();
        // The started intent is checked for the expected activity before it is launched, so a
        // button wired to another screen fails here with an assertion.
        Intent intent = TestSupport.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestSupport.launch(type, intent);
    }

    /** Clicks the checkbox of the listed app with the given name. */
    static void uncheck(Activity activity, String name) {
        ViewGroup list = activity.findViewById(R.id.rv_list);
        // Only rows the list currently holds as child views are searched; the match is on exact
        // label text, and the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(TestSupport.text(row, R.id.tv_item_process_name))) {
                row.findViewById(R.id.cb_process).performClick();
                return;
            }
        }
        // A missing name fails the test instead of silently leaving every app checked.
        throw new AssertionError(name + " not listed");
    }
}
