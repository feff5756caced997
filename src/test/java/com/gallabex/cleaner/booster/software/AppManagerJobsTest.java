/*
 * Runs the app manager's jobs through its screens under Robolectric. Each test installs fake
 * packages or writes installer files through Apps and TestSupport, then opens SoftManagerActivity
 * from the home-screen button and waits for a tab to load. It taps rows by label, presses the list
 * action and checks the intents the app started, the files on storage and the rows left. Expected
 * sizes go through Formatter.formatFileSize, so they read like the row labels. The last test sends
 * a package-added broadcast and follows the prompt activity it starts.
 */
package com.gallabex.cleaner.booster.software;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.software.Apps.rows;
import static com.gallabex.cleaner.booster.software.Apps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.UserInstallAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app manager from its home-screen button (uninstall, installer packages, move) and the prompt
 * to delete an installer after its app is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerJobsTest {

    private static final int AUTO = PackageInfo.INSTALL_LOCATION_AUTO;

    /**
     * Formats bytes the way the labels show them, for example 4000 bytes for the summed selection.
     */
    private String size(long bytes) {
        return Formatter.formatFileSize(TestSupport.app(), bytes);
    }

    @Test
    public void uninstallAsksAndroidForEachCheckedAppAndDropsTheGoneOnes() throws Exception {
        Apps.install("com.example.alpha", "Alpha", 0, AUTO, 3000);
        Apps.install("com.example.beta", "Beta", 0, AUTO, 1000);
        // FLAG_SYSTEM marks Sys as a system app, which the uninstall list leaves out.
        Apps.install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, AUTO, 1000);
        ActivityController<SoftManagerActivity> controller = Apps.openFromHome();
        SoftwareUnloadFragment unload = tab(controller.get(), SoftwareUnloadFragment.class);
        Apps.loaded(unload);
        // Rows read as the label, then the size, joined by " | ". containsAll ignores order and
        // extra rows.
        assertTrue(rows(unload).containsAll(Arrays.asList("Alpha | " + size(3000), "Beta | " + size(1000))));
        assertFalse(rows(unload).toString().contains("Sys"));

        Apps.tap(unload, "Alpha");
        Apps.tap(unload, "Beta");
        // The two checked apps add up: 3000 plus 1000 bytes.
        assertEquals("Selected: " + size(4000), text(unload.getView(), R.id.tv_selected_size));
        unload.getView().findViewById(R.id.btn_list_action).performClick();

        Set<String> asked = new TreeSet<>();
        // Drains every started intent. A TreeSet makes the check independent of the order the
        // deletes were requested in.
        for (Intent intent; (intent = TestSupport.nextStarted()) != null; ) {
            asked.add(intent.getAction() + " " + intent.getData());
        }
        assertEquals(new TreeSet<>(Arrays.asList(Intent.ACTION_DELETE + " package:com.example.alpha",
                Intent.ACTION_DELETE + " package:com.example.beta")), asked);
        // Only Alpha really goes away, as if the user confirmed one uninstall and cancelled the
        // other.
        Apps.pm().removePackage("com.example.alpha");
        // Coming back makes the tab read the apps again. Alpha's row goes and Beta stays selected,
        // so 1000 bytes remain.
        Apps.comeBack(controller);
        assertFalse(rows(unload).toString().contains("Alpha"));
        assertEquals("Selected: " + size(1000), text(unload.getView(), R.id.tv_selected_size));
    }

    @Test
    public void packageTabListsInstallersAndDeletesTheCheckedOnes() throws Exception {
        Apps.install("com.example.alpha", "Alpha", 0, AUTO, 10);
        // Alpha is installed and Beta is not, which the rows show as Installed and Not installed.
        // beta.apk sits in a subfolder.
        File alpha = Apps.installer("Download/alpha.apk", "com.example.alpha", "Alpha", "1.2", 2000);
        File beta = Apps.installer("Download/old/beta.apk", "com.example.beta", "Beta", "3.0", 1000);
        // broken.apk is not a real package, so its row shows only the file name and the size.
        File broken = TestSupport.write("broken.apk", 500);
        ActivityController<SoftManagerActivity> controller = Apps.openFromHome();
        controller.get().findViewById(R.id.bt_package_manager).performClick();
        PackageManagerFragment packages = tab(controller.get(), PackageManagerFragment.class);
        Apps.loaded(packages);
        assertTrue(rows(packages).containsAll(Arrays.asList(
                "Alpha | " + size(2000) + " | Version 1.2  Installed",
                "Beta | " + size(1000) + " | Version 3.0  Not installed",
                "broken.apk | " + size(500))));

        Apps.tap(packages, "Alpha");
        Apps.tap(packages, "broken.apk");
        // Deletes the checked files from storage and drops their rows, while the unchecked
        // beta.apk stays.
        packages.getView().findViewById(R.id.btn_list_action).performClick();

        assertFalse(alpha.exists());
        assertFalse(broken.exists());
        assertTrue(beta.exists());
        assertEquals(Arrays.asList("Beta | " + size(1000) + " | Version 3.0  Not installed"), rows(packages));
    }

    @Test
    public void moveTabOpensAppInfoAndReadsTheAppsAgainOnReturn() throws Exception {
        Apps.install("com.example.movable", "Movable", 0, AUTO, 10);
        // FLAG_EXTERNAL_STORAGE places OnSd on the SD card, so it belongs in the SD tab, while
        // Movable goes in the phone tab.
        Apps.install("com.example.insd", "OnSd", ApplicationInfo.FLAG_EXTERNAL_STORAGE, AUTO, 10);
        ActivityController<SoftManagerActivity> controller = Apps.openFromHome();
        SoftManagerActivity manager = controller.get();
        SoftwareUnloadFragment unload = tab(manager, SoftwareUnloadFragment.class);
        // btn_move_app switches to the move tabs, and the idle lets the switch finish before the
        // fragments are looked up.
        unload.getView().findViewById(R.id.btn_move_app).performClick();
        TestSupport.idle(400);
        SoftwareMovetoSDFragment phone = tab(manager, SoftwareMovetoSDFragment.class);
        SoftwareMoverFragment sd = tab(manager, SoftwareMoverFragment.class);
        Apps.loaded(phone);
        Apps.loaded(sd);
        assertEquals(Arrays.asList("Movable | " + size(10)), rows(phone));
        assertEquals(Arrays.asList("OnSd | " + size(10)), rows(sd));

        // A tap in the phone tab opens Android's app details screen for that package instead of
        // moving anything itself.
        Apps.tap(phone, "Movable");
        Intent intent = TestSupport.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:com.example.movable"), intent.getData());

        // Android moved it to the SD card meanwhile.
        Apps.install("com.example.movable", "Movable", ApplicationInfo.FLAG_EXTERNAL_STORAGE, AUTO, 10);
        // On return both move tabs read the apps again. waitFor polls because the reading may
        // finish later.
        Apps.comeBack(controller);
        TestSupport.waitFor(() -> rows(sd).size() == 2 && rows(phone).isEmpty());
        // The empty phone tab shows its empty-list label.
        assertEquals(View.VISIBLE, phone.getView().findViewById(R.id.tv_list_empty).getVisibility());
    }

    @Test
    public void installOffersToDeleteItsInstaller() throws Exception {
        // The installer is written before the broadcast, and the prompt later carries its path.
        File apk = Apps.installer("Download/fresh.apk", "com.example.fresh", "Fresh", "1.0", 100);
        Apps.install("com.example.fresh", "Fresh", 0, AUTO, 10);
        // The prompt activity is started in response to this broadcast, so the test polls until an
        // activity start is queued.
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        TestSupport.waitFor(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        Intent intent = TestSupport.nextStarted();
        assertEquals(UserInstallAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.fresh", intent.getStringExtra("pkg"));
        // type arrives as 1, and path names the matching installer file.
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(apk.getPath(), intent.getStringExtra("path"));

        UserInstallAppActivity prompt = TestSupport.launch(UserInstallAppActivity.class, intent);
        // The title names the app by its label, Fresh.
        assertTrue(text(prompt.getWindow().getDecorView(), R.id.txt_title).startsWith("Fresh has been installed."));
        // txt_ok deletes the installer and closes the prompt.
        prompt.findViewById(R.id.txt_ok).performClick();
        assertFalse(apk.exists());
        assertTrue(prompt.isFinishing());
    }
}
