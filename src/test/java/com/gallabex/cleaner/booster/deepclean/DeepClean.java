/*
 * Sets up and reads back the device state the deep clean tests need, through Robolectric shadows:
 * installed apps with a system cache size in StorageStatsManager, the secure setting that turns on
 * this app's accessibility service, and the overlay windows the clean shows. window plays the
 * settings app: it builds a small node tree, makes it the service's active window and sends a
 * window-state event, so the service's own handler decides what to click. card and find walk the
 * junk screen's views to reach its system cache card.
 */
package com.gallabex.cleaner.booster.deepclean;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.junkclean.MyCacheDesktopLayout;
import com.gallabex.cleaner.booster.junkclean.SystemCacheItem;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;

import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps with system cache, the accessibility grant and settings-app windows, for the deep clean tests.
 */
final class DeepClean {

    /**
     * 1024 * 1024 is 1048576 bytes, so 3 * MB is 3145728; the product fits in an int before it
     * widens to long.
     */
    static final long MB = 1024 * 1024;

    private DeepClean() {
    }

    /** An installed app whose system cache holds the given bytes. */
    static void app(String pkg, String label, long cacheBytes) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(TestSupport.app().getPackageManager()).installPackage(pi);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        StorageStatsManager ssm = (StorageStatsManager) TestSupport.app().getSystemService(Context.STORAGE_STATS_SERVICE);
        // Stats are keyed by the default volume UUID, the package and this process's user handle.
        shadowOf(ssm).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Enables this app's accessibility service in Settings.Secure, after another app's. */
    static void grantAccessibility() {
        // The setting is a colon-separated list of package/class entries; with another app's
        // service first, finding this app's entry takes more than reading the first one.
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example.other/.Reader:" + TestSupport.app().getPackageName() + "/" + MyAccessibilityService.class.getName());
    }

    /** Waits for the junk scan to show its rows and returns the system cache card of the deep clean row. */
    static SystemCacheItem card(JunkCleanActivity junk) throws InterruptedException {
        ViewGroup rows = junk.findViewById(R.id.llyt_clean_item);
        // The scan adds its rows later, so the search repeats until a SystemCacheItem appears,
        // then runs once more to return it.
        TestSupport.waitFor(() -> find(rows) != null);
        return find(rows);
    }

    /**
     * Depth-first: the view itself is tested before its children, and children in index order, so
     * the first card found wins; null when the tree holds none.
     */
    private static SystemCacheItem find(View view) {
        if (view instanceof SystemCacheItem) {
            return (SystemCacheItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SystemCacheItem found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The progress overlays shown as windows. */
    static List<MyCacheDesktopLayout> overlays() {
        WindowManager wm = (WindowManager) TestSupport.app().getSystemService(Context.WINDOW_SERVICE);
        List<MyCacheDesktopLayout> overlays = new ArrayList<>();
        // The shadow lists the views added as windows; only MyCacheDesktopLayout instances are
        // kept, in the order it gives them.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof MyCacheDesktopLayout) {
                overlays.add((MyCacheDesktopLayout) view);
            }
        }
        return overlays;
    }

    /**
     * Shows the service a window of the settings app: a header with the app name, a Permissions row
     * whose summary names Storage, and a clickable row whose title is the entry. Returns the latter.
     */
    static AccessibilityNodeInfo window(MyAccessibilityService service, String packageName, String appName,
                                        String entry, boolean enabled) {
        // The root holds header, permissions and row, in that order; only permissions and the
        // entry row are clickable, and only the row's enabled state varies.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo header = AccessibilityNodeInfo.obtain();
        header.setText(appName);
        AccessibilityNodeInfo permissions = AccessibilityNodeInfo.obtain();
        permissions.setClickable(true);
        AccessibilityNodeInfo summary = AccessibilityNodeInfo.obtain();
        summary.setText("Camera and Storage");
        shadowOf(permissions).addChild(summary);
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setClickable(true);
        row.setEnabled(enabled);
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setText(entry);
        shadowOf(row).addChild(title);
        shadowOf(root).addChild(header);
        shadowOf(root).addChild(permissions);
        shadowOf(root).addChild(row);
        // Set before the event is sent, so the tree is in place when onAccessibilityEvent runs.
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The event's package is what marks the window as the settings app's or another app's.
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
        // Callers read the actions the service performed on this row through its shadow.
        return row;
    }
}
