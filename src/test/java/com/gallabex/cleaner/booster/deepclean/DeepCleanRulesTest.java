/*
 * Tests each rule of deep clean on its own, setting the statics it shares directly instead of
 * through a full run. The permission test walks the two checks in turn, the service test sends
 * windows one by one and counts clicks on each returned node, and the overlay test drives
 * MyCacheDesktopLayout by hand with an 8-app list of which 5 remain. Because the service queue,
 * the list's apps and total, and the overlay's cleaned size are static, each test assigns the ones
 * it reads before use.
 */
package com.gallabex.cleaner.booster.deepclean;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.deepclean.DeepClean.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.AccessTipActivity;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.junkclean.MyCacheDesktopLayout;
import com.gallabex.cleaner.booster.junkclean.SystemCacheListActivity;
import com.gallabex.cleaner.booster.model.SystemCacheInfo;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;
import com.gallabex.cleaner.booster.utils.WindowsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules deep clean rests on: the permissions it asks for, which settings windows the service
 * works, and the overlay's progress count.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanRulesTest {

    /**
     * Only the three fields the tests read are set; the rest keep their defaults.
     */
    private static SystemCacheInfo info(String pkg, String name, long size) {
        SystemCacheInfo info = new SystemCacheInfo();
        info.packageName = pkg;
        info.applicationname = name;
        info.systemcachesize = size;
        return info;
    }

    /** The tip on top (started last) and under it the settings screen, which is returned. */
    private static Intent assertTip(String settingsAction, String tip) {
        Intent intent = TestSupport.nextStarted();
        assertEquals(AccessTipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tip, intent.getStringExtra(AccessTipActivity.operationType));
        Intent settings = TestSupport.nextStarted();
        assertEquals(settingsAction, settings.getAction());
        return settings;
    }

    @Test
    public void eachMissingPermissionOpensItsSettingsWithATip() throws Exception {
        DeepClean.app("com.example.maps", "Maps", 3 * MB);
        // Another app's service is on, this app's is not.
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.other/.Reader");
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // With this app's service off, the card's clean entry leads to the accessibility settings
        // instead of the cache list.
        DeepClean.card(junk).findViewById(R.id.rl_go_systemcache_clean).performClick();
        assertTip(Settings.ACTION_ACCESSIBILITY_SETTINGS, AccessTipActivity.accessibilityServiceAccess);

        // Overlay permission off, and an empty service queue so the test can check afterwards that
        // nothing was handed over.
        ShadowSettings.setCanDrawOverlays(false);
        MyAccessibilityService.cacheinfo = new ArrayList<>();
        SystemCacheListActivity list = TestSupport.launch(SystemCacheListActivity.class, new Intent());
        TestSupport.waitFor(() -> list.findViewById(R.id.btn_system_cache_clean).isEnabled());
        list.findViewById(R.id.btn_system_cache_clean).performClick();
        // The overlay settings intent names this app through its package: URI.
        assertEquals("package:" + TestSupport.app().getPackageName(),
                assertTip(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, AccessTipActivity.openWindowAccess).getDataString());
        // Without the overlay permission no apps reach the service and no overlay window is added.
        assertTrue(MyAccessibilityService.cacheinfo.isEmpty());
        assertTrue(DeepClean.overlays().isEmpty());
    }

    @Test
    public void serviceWorksOnlyTheHeadAppsSettingsWindowsOnce() {
        // No clean run made an overlay, so one is set in the static field before the service sees
        // a window.
        MyAccessibilityService.cacheDesktopLayout = new MyCacheDesktopLayout(TestSupport.app());
        MyAccessibilityService.cacheinfo = new ArrayList<>(Arrays.asList(
                info("com.example.maps", "Maps", MB), info("com.example.chat", "Chat", MB)));
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        String settings = "com.android.settings";

        // Five windows in turn: one from another package, one for Chat while Maps is the head, the
        // Maps Storage row, the same row again, and a disabled Clear cache row. Only the first
        // Maps Storage row is clicked; the repeat is not, nor is a matching row that is disabled.
        AccessibilityNodeInfo other = DeepClean.window(service, "com.example.files", "Maps", "Storage", true);
        AccessibilityNodeInfo notHead = DeepClean.window(service, settings, "Chat", "Storage", true);
        AccessibilityNodeInfo storage = DeepClean.window(service, settings, "Maps", "Storage", true);
        AccessibilityNodeInfo again = DeepClean.window(service, settings, "Maps", "Storage", true);
        AccessibilityNodeInfo computing = DeepClean.window(service, settings, "Maps", "Clear cache", false);
        assertEquals(Arrays.asList(0, 0, 1, 0, 0), Arrays.asList(clicks(other), clicks(notHead), clicks(storage),
                clicks(again), clicks(computing)));
        // No clear has happened yet, so both apps are still queued and no details intent was
        // started.
        assertEquals(2, MyAccessibilityService.cacheinfo.size());
        assertNull(TestSupport.nextStarted());

        // Upper-case CLEAR CACHE still matches, so the title match ignores case; the click drops
        // Maps and opens Chat's details page.
        AccessibilityNodeInfo clear = DeepClean.window(service, settings, "Maps", "CLEAR CACHE", true);
        assertEquals(1, clicks(clear));
        assertEquals("com.example.chat", MyAccessibilityService.cacheinfo.get(0).packageName);
        assertEquals("package:com.example.chat", TestSupport.nextStarted().getDataString());

        MyAccessibilityService.cacheinfo.clear();
        // With the queue empty there is no head app, so even a matching Storage row gets no click.
        assertEquals(0, clicks(DeepClean.window(service, settings, "Chat", "Storage", true)));
    }

    /**
     * Any action on the node counts, not only clicks.
     */
    private static int clicks(AccessibilityNodeInfo node) {
        return shadowOf(node).getPerformedActions().size();
    }

    @Test
    public void overlayCountsCleanedAppsAndEndsWithTheListTotal() {
        List<SystemCacheInfo> apps = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Names longer than the overlay shows, to test how it cuts them.
            apps.add(info("com.example.app" + i, "Calculator Pro " + i, MB));
        }
        SystemCacheListActivity.needcleansystemcache = apps;
        // 9 MB on purpose, unlike the 8 MB the apps add up to, so the last check shows the overlay
        // ends on the list's total, not its own sum.
        SystemCacheListActivity.systemcachecleansize = 9 * MB;
        // 5 of the 8 are left, so 3 count as already cleaned.
        MyAccessibilityService.cacheinfo = new ArrayList<>(apps.subList(3, 8));
        // Static, so it is reset to 0 before counting.
        MyCacheDesktopLayout.cachecleansize = 0;
        MyCacheDesktopLayout overlay = new MyCacheDesktopLayout(TestSupport.app());
        final int[] over = {0};
        overlay.setMyCacheEndListener(() -> over[0]++);
        WindowsUtil.showWindowView(TestSupport.app(), overlay);

        overlay.updatePreKillView(apps.get(3));
        // Calculator Pro 3 is cut to its first 7 characters plus two dots, and progress is 8 - 5 =
        // 3 of 8.
        assertEquals("Cleaning Calcula..", text(overlay, R.id.tv_cache_cleaning));
        assertEquals("3/8", text(overlay, R.id.tv_cache_cleaning_progress));
        // The head is removed before the after-animation call, as a clear does in the service;
        // then 8 - 4 = 4 are done and one app's 1 MB is added.
        MyAccessibilityService.cacheinfo.remove(0);
        overlay.itemKillAfterAnim(apps.get(3));
        // Advancing 500 ms lets the delayed update land before the text is read.
        TestSupport.idle(500);
        assertEquals("4/8", text(overlay, R.id.tv_cache_cleaning_progress));
        assertEquals(MB, MyCacheDesktopLayout.cachecleansize);
        assertEquals(0, over[0]);

        MyAccessibilityService.cacheinfo.clear();
        // With the queue empty the count reads 8/8, the size jumps to the 9 MB list total instead
        // of 2 MB, and the end listener fires once.
        overlay.itemKillAfterAnim(apps.get(4));
        TestSupport.idle(500);
        assertEquals("8/8", text(overlay, R.id.tv_cache_cleaning_progress));
        assertEquals(9 * MB, MyCacheDesktopLayout.cachecleansize);
        assertEquals(1, over[0]);
    }
}
