/*
 * Follows one deep clean from start to finish: the junk scan's card, the cache list screen, the
 * overlay, and the accessibility service working the settings windows app by app. Each pass of the
 * loop takes the head of MyAccessibilityService.cacheinfo, checks the details intent opened for
 * it, feeds the service its Storage and Clear cache windows, and checks that back was pressed and
 * the head removed. The closing checks only hold once both apps are done.
 */
package com.gallabex.cleaner.booster.deepclean;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.deepclean.DeepClean.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.junkclean.MyCacheDesktopLayout;
import com.gallabex.cleaner.booster.junkclean.SystemCacheItem;
import com.gallabex.cleaner.booster.junkclean.SystemCacheListActivity;
import com.gallabex.cleaner.booster.model.SystemCacheInfo;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;
import com.gallabex.cleaner.booster.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/**
 * Deep clean from the junk screen's system cache row: two apps with system cache, cleaned one after
 * the other by the accessibility service in the settings app's windows; the one-key clean button
 * counts only the app cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanJobsTest {

    @Test
    public void deepCleanClearsEveryListedCacheThroughTheSettingsApp() throws Exception {
        // 3 MB and 2 MB of system cache add up to the 5 MB the card and the list report.
        DeepClean.app("com.example.maps", "Maps", 3 * MB);
        DeepClean.app("com.example.chat", "Chat", 2 * MB);
        DeepClean.grantAccessibility();
        // The overlay permission is on; with it off the clean opens the overlay settings instead,
        // as DeepCleanRulesTest shows.
        ShadowSettings.setCanDrawOverlays(true);
        // 5000 bytes of app cache under Android/data: the clean button counts these, while the
        // system cache card counts only the 5 MB.
        TestSupport.write("Android/data/com.example.maps/cache/c.tmp", 5000);

        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        SystemCacheItem card = DeepClean.card(junk);
        TestSupport.waitFor(() -> junk.findViewById(R.id.rl_scan_view).getVisibility() == View.GONE);
        // Formatter builds the expected size text for the activity's locale, so the test doesn't
        // hard-code units.
        assertEquals("Clean (" + Formatter.formatFileSize(junk, 5000) + ")", text(junk, R.id.btn_junk_clean));
        assertEquals("5 MB of system cache can be cleaned", text(card, R.id.tv_sys_cache_content));
        card.findViewById(R.id.rl_go_systemcache_clean).performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(SystemCacheListActivity.class.getName(), open.getComponent().getClassName());

        SystemCacheListActivity list = TestSupport.launch(SystemCacheListActivity.class, open);
        ListView apps = list.findViewById(R.id.lv_system_cache);
        TestSupport.waitFor(() -> apps.getAdapter().getCount() == 2);
        assertEquals(FileUtils.formatFileSize(5 * MB), text(list.getWindow().getDecorView(), R.id.tv_system_cache_size));
        // The list keeps its total in a static field, which the overlay later shows as the end
        // total.
        assertEquals(5 * MB, SystemCacheListActivity.systemcachecleansize);

        list.findViewById(R.id.btn_system_cache_clean).performClick();
        // Pressing clean hands the listed apps to the service through its static field before any
        // settings window is worked.
        assertEquals(SystemCacheListActivity.needcleansystemcache, MyAccessibilityService.cacheinfo);
        MyCacheDesktopLayout overlay = DeepClean.overlays().get(0);
        assertEquals("0/2", text(overlay, R.id.tv_cache_cleaning_progress));

        // Set up after the clean has filled the static queue, so the queue is ready when events
        // arrive.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        for (int done = 1; done <= 2; done++) {
            SystemCacheInfo head = MyAccessibilityService.cacheinfo.get(0);
            // Each app's settings page is opened as an application details intent with a package:
            // URI.
            Intent appInfo = TestSupport.nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
            assertEquals("package:" + head.packageName, appInfo.getDataString());

            // First the app's page, where Storage & cache gets one click, then the storage page,
            // where Clear cache gets one.
            AccessibilityNodeInfo storage = DeepClean.window(service, "com.android.settings", head.applicationname, "Storage & cache", true);
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(storage).getPerformedActions());
            AccessibilityNodeInfo clear = DeepClean.window(service, "com.android.settings", head.applicationname, "Clear cache", true);
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(clear).getPerformedActions());
            // Each clear makes the service press back once, so the count of global actions equals
            // done, and removes the head, leaving 2 - done in the queue.
            assertEquals(done, shadowOf(service).getGlobalActionsPerformed().size());
            assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(done - 1));
            assertEquals(2 - done, MyAccessibilityService.cacheinfo.size());
            // Advances 500 ms so work queued after the clear runs before the next pass reads the
            // queue.
            TestSupport.idle(500);
        }

        // Once the queue is empty the overlay is gone, the card shows the 5 MB as cleaned, and the
        // junk screen is started again.
        assertTrue(DeepClean.overlays().isEmpty());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_sys_clean_over).getVisibility());
        assertEquals("Cleaned " + FileUtils.formatFileSize(5 * MB), text(card, R.id.tv_sys_clean_over));
        Intent back = TestSupport.nextStarted();
        assertEquals(JunkCleanActivity.class.getName(), back.getComponent().getClassName());
    }
}
