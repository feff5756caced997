package com.gallabex.cleaner.booster.software;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Apps in Robolectric's package manager, installer files in its external storage, and the app
 * manager's tabs, for the app-manager tests.
 */
final class Apps {

    private Apps() {
    }

    static ShadowPackageManager pm() {
        return shadowOf(TestSupport.app().getPackageManager());
    }

    static PackageInfo info(String pkg, String label, int flags, int installLocation) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        pi.installLocation = installLocation;
        return pi;
    }

    /** Installs a package; its base apk is a file of the given size. */
    static void install(String pkg, String label, int flags, int installLocation, int size) throws IOException {
        PackageInfo pi = info(pkg, label, flags, installLocation);
        pi.applicationInfo.sourceDir = TestSupport.write("../apps/" + pkg + ".apk", size).getPath();
        pm().installPackage(pi);
    }

    /** An installer file that Android reads as the given package and version. */
    static File installer(String path, String pkg, String label, String version, int size) throws IOException {
        File f = TestSupport.write(path, size);
        PackageInfo pi = info(pkg, label, 0, PackageInfo.INSTALL_LOCATION_AUTO);
        pi.versionName = version;
        pm().setPackageArchiveInfo(f.getPath(), pi);
        return f;
    }

    /** Clicks the home-screen button (usage access granted) and shows the app manager. */
    static ActivityController<SoftManagerActivity> openFromHome() {
        AppOpsManager appOps = (AppOpsManager) TestSupport.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                TestSupport.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestSupport.startHome().findViewById(R.id.rl_main_app_manager).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(SoftManagerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SoftManagerActivity> controller = Robolectric.buildActivity(SoftManagerActivity.class, intent).setup();
        TestSupport.idle(100);
        return controller;
    }

    /** Pauses and resumes the screen, as when Android's own screen on top of it closes. */
    static void comeBack(ActivityController<SoftManagerActivity> controller) {
        controller.pause().stop().restart().start().resume();
        TestSupport.idle(100);
    }

    static <T extends Fragment> T tab(SoftManagerActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.lv_software);
    }

    /** The rows as "name | size | desc", desc only when shown. */
    static List<String> rows(Fragment tab) {
        ListView list = list(tab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String desc = row.findViewById(R.id.tv_app_desc).getVisibility() == View.VISIBLE
                    ? " | " + TestSupport.text(row, R.id.tv_app_desc) : "";
            rows.add(TestSupport.text(row, R.id.tv_app_name) + " | " + TestSupport.text(row, R.id.tv_app_size) + desc);
        }
        return rows;
    }

    /** Taps the row whose name is the given one. */
    static void tap(Fragment tab, String name) {
        ListView list = list(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(TestSupport.text(row, R.id.tv_app_name))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Waits until the tab has shown its list (the loading view is gone). */
    static void loaded(Fragment tab) throws InterruptedException {
        TestSupport.waitFor(() -> tab.getView().findViewById(R.id.pb_list_loading).getVisibility() == View.GONE);
    }
}
