/*
 * Tests the rules behind the app manager's screens, apart from the taps that use them. One test
 * reads installed apps through AppInfoProvider and checks the name, the system, SD and movable
 * flags, and the size. One checks that FileUtils finds installer files by extension in nested
 * folders. Two drive SoftManagerActivity's move mode and tab paging, and the last sends several
 * package-added broadcasts and counts the prompts started. A preference can change what is read,
 * so it is set before the call under test.
 */
package com.gallabex.cleaner.booster.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The rules the app manager's jobs rest on: how installed apps and installer files are read, the
 * switch into and out of move mode, and which installs prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerRulesTest {

    @Test
    public void appsAreReadWithTheirKindPlaceAndMovability() throws Exception {
        // The install location decides movability: PREFER_EXTERNAL and AUTO are movable and
        // INTERNAL_ONLY is not. The system app is not movable even with AUTO, as the expected
        // strings below show.
        Apps.install("com.example.user", "User", 0, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, 1234);
        Apps.install("com.example.fixed", "Fixed", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 10);
        Apps.install("com.example.sd", "Sd", ApplicationInfo.FLAG_EXTERNAL_STORAGE, PackageInfo.INSTALL_LOCATION_AUTO, 10);
        Apps.install("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_AUTO, 10);
        // A null label makes the reader fall back to the NO_APP_NAME preference, which is set just
        // below, before the read.
        Apps.install("com.example.nameless", null, 0, PackageInfo.INSTALL_LOCATION_AUTO, 10);
        SharedPreferencesUitl.setUserDefaultString(Constants.NO_APP_NAME, "Unknown app");

        Map<String, String> found = new HashMap<>();
        for (AppInfo info : AppInfoProvider.getAllAppInfos(TestSupport.app())) {
            // Encodes each app as its name, then only the flags that are set, then the size, for
            // example "Sd sd movable 10".
            found.put(info.packageName, info.appName + (info.isSystemApp ? " system" : "")
                    + (info.isInSd ? " sd" : "") + (info.canMove ? " movable" : "") + " " + info.size);
        }
        assertEquals("User movable 1234", found.get("com.example.user"));
        assertEquals("Fixed 10", found.get("com.example.fixed"));
        assertEquals("Sd sd movable 10", found.get("com.example.sd"));
        assertEquals("Sys system 10", found.get("com.example.sys"));
        assertEquals("Unknown app movable 10", found.get("com.example.nameless"));
    }

    @Test
    public void installersAreTheApkFilesInAnyFolder() throws Exception {
        // Paths are relative to the root that TestSupport.file("") returns, which the loop below
        // strips off.
        TestSupport.write("a.apk", 1);
        // B.APK counts too, so the extension match ignores case and reaches any depth.
        TestSupport.write("Download/deep/B.APK", 1);
        TestSupport.write("Download/notes.txt", 1);
        // A folder named apk and a file without the extension are not installers.
        TestSupport.write("Download/apk/readme", 1);

        Set<String> found = new TreeSet<>();
        for (String path : new FileUtils().getAllFile()) {
            // Strips the root path, leaving names that start with "/" for the comparison.
            found.add(path.substring(TestSupport.file("").getPath().length()));
        }
        assertEquals(new TreeSet<>(Arrays.asList("/a.apk", "/Download/deep/B.APK")), found);
    }

    @Test
    public void moveButtonSwitchesToTheMoveTabsAndBackReturns() throws Exception {
        // Set to true first, so the check after launch shows that the launch resets it to false.
        SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE, true);
        SoftManagerActivity manager = TestSupport.launch(SoftManagerActivity.class, new Intent());
        Button left = manager.findViewById(R.id.bt_software_unload);
        Button right = manager.findViewById(R.id.bt_package_manager);
        View main = manager.findViewById(R.id.view_Pager);
        View move = manager.findViewById(R.id.view_ViewPager);
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.WHETHER_HAVE_MOVE, true));

        // The unload tab's move button enters move mode, and the idle lets the switch settle.
        Apps.tab(manager, SoftwareUnloadFragment.class).getView().findViewById(R.id.btn_move_app).performClick();
        TestSupport.idle(400);
        // The two header buttons are relabelled for the move tabs.
        assertEquals("Phone / SD card", left.getText() + " / " + right.getText());
        // The main pager becomes INVISIBLE, not GONE, and the move pager is shown.
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertEquals(View.VISIBLE, move.getVisibility());

        // In move mode, Back leaves move mode and restores the labels and pagers without
        // finishing; only a second Back finishes.
        manager.onBackPressed();
        TestSupport.idle(400);
        assertEquals("Uninstall / Package Manager", left.getText() + " / " + right.getText());
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.INVISIBLE, move.getVisibility());
        assertFalse(manager.isFinishing());

        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void swipingToTheSecondTabSelectsItOnce() throws Exception {
        // ButterKnife's tab clicks wait for a post that an earlier test's looper reset may have dropped.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        // Setting the static flag to true enables clicks again before the activity is built.
        debounce.set(null, true);
        SoftManagerActivity manager = TestSupport.launch(SoftManagerActivity.class, new Intent());
        ViewPager main = manager.findViewById(R.id.view_Pager);
        // Records every page selection, so a double selection would show.
        List<Integer> selected = new ArrayList<>();
        main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        // One programmatic page change gives exactly one onPageSelected(1), and the button of the
        // now current tab is no longer clickable.
        main.setCurrentItem(1);
        assertEquals(Arrays.asList(1), selected);
        assertFalse(manager.findViewById(R.id.bt_package_manager).isClickable());
    }

    @Test
    public void onlyNewInstallsWithAnInstallerOnStoragePrompt() throws Exception {
        // Only com.example.up has an installer file on storage.
        Apps.installer("Download/up.apk", "com.example.up", "Up", "2.0", 10);
        Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.up"));
        // The first broadcast is an update carrying EXTRA_REPLACING, and the second is for a
        // package with no installer. Only the third, a plain install of up, is expected to prompt.
        TestSupport.app().sendBroadcast(new Intent(update).putExtra(Intent.EXTRA_REPLACING, true));
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        TestSupport.app().sendBroadcast(update);
        // Waits for the first prompt, then sleeps and idles so that any late second prompt would
        // be started before the check.
        TestSupport.waitFor(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        Thread.sleep(200);
        TestSupport.idle(100);

        assertEquals("com.example.up", TestSupport.nextStarted().getStringExtra("pkg"));
        // Exactly one prompt was started, so the queue is empty after it.
        assertNull(TestSupport.nextStarted());
    }
}
