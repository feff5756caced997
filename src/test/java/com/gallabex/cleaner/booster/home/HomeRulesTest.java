/*
 * Robolectric tests that pin the rules the home-screen jobs depend on: when a remote version
 * counts as new or strong, which opens show the rate dialog, the one-second click debounce, which
 * permission results relaunch a feature, and dropping the photo observer on destroy. They reuse
 * the Home and TestSupport helpers and reset remote config after each test.
 */
package com.gallabex.cleaner.booster.home;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.CleanPhotoActivity;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.FiveRateDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the home-screen jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.remoteConfig();
    }

    /** The app's versionCode is 1. */
    @Test
    public void newVersionOnlyWhenTheRemoteCodeIsAboveTheApps() throws Exception {
        // No remote code, a code equal to the app's 1, and the non-numeric v2 all give no new
        // version, and LatestVersion stays unstored.
        Context app = TestSupport.app();
        assertFalse(TCommonUtils.hasNewVersion(app));
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "1");
        assertFalse(TCommonUtils.hasNewVersion(app));
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "v2");
        assertFalse(TCommonUtils.hasNewVersion(app));
        assertEquals("", SharedPreferencesUitl.getUserDefaultString(Constants.LatestVersion, ""));

        // 2 is above 1, so there is a new version and 2 is stored as the latest; strong code 1 is
        // not above the app, but strong 3 is.
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "2", Constants.CLEANER_APP_STRONG_VERSION_CODE, "1");
        assertTrue(TCommonUtils.hasNewVersion(app));
        assertEquals("2", SharedPreferencesUitl.getUserDefaultString(Constants.LatestVersion, ""));
        assertFalse(TCommonUtils.needStrongUpgrate(app));
        TestSupport.remoteConfig(Constants.CLEANER_APP_STRONG_VERSION_CODE, "3");
        assertTrue(TCommonUtils.needStrongUpgrate(app));
    }

    @Test
    public void rateDialogShowsOnEveryThirdOpenUpToFifteenUntilGoIsTapped() {
        // Open 2 is not a multiple of 3, 15 is and is within the limit, and 18 is past 15, so only
        // 15 shows the dialog.
        for (int opens : new int[]{2, 15, 18}) {
            assertEquals("open " + opens, opens % 3 == 0 && opens <= 15, rateDialogOnOpen(opens) != null);
        }
        FiveRateDialogFragment dialog = rateDialogOnOpen(6);
        // Cancel closes the dialog without setting FiveStarDialogIsShow, so open 9 still gets it.
        dialog.getView().findViewById(R.id.btn_rate_cancel).performClick();
        TestSupport.idle(100);
        assertFalse(dialog.isAdded());
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.FiveStarDialogIsShow, false));

        // Go opens the market page and sets the flag; open 12, which is otherwise on the schedule,
        // then shows nothing.
        rateDialogOnOpen(9).getView().findViewById(R.id.btn_rate_go).performClick();
        TestSupport.idle(100);
        assertEquals("market://details?id=com.gallabex.clean.booster", TestSupport.nextStarted().getDataString());
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.FiveStarDialogIsShow, false));
        assertNull(rateDialogOnOpen(12));
    }

    @Test
    public void clicksWithinOneSecondOfTheLastAcceptedOneAreDropped() throws Exception {
        Home.usageAccess(true);
        View junk = TestSupport.startHome().findViewById(R.id.rl_main_junk_clean);
        // The tap at 0 ms is accepted, the tap at 600 ms is dropped, and the tap at 1100 ms is
        // accepted; only 500 ms followed the dropped tap, so the window runs from the last
        // accepted click.
        junk.performClick();
        Home.started(JunkCleanActivity.class);
        Thread.sleep(600);
        junk.performClick();
        assertNull(TestSupport.nextStarted());
        Thread.sleep(500);
        junk.performClick();
        Home.started(JunkCleanActivity.class);
    }

    @Test
    public void onlyAGrantRelaunchesTheFeatureThatAsked() {
        // A start carrying Extra_Permission asks at once, with request code 0.
        SmallCleanerMainActivity home = Home.start(new Intent().putExtra(SmallCleanerMainActivity.Extra_Permission, WRITE_EXTERNAL_STORAGE));
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        TestSupport.idle(2000);
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        int photoClean = 1709;

        // A denial and an empty result under the photo-clean code 1709 start nothing, and neither
        // does a grant under code 0; the only started intent is the permission request from the
        // start.
        home.onRequestPermissionsResult(photoClean, storage, new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(photoClean, storage, new int[0]);
        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted().getAction());
        assertNull(TestSupport.nextStarted());

        // Only a grant under the code that asked opens the photo screen.
        home.onRequestPermissionsResult(photoClean, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Home.started(CleanPhotoActivity.class);
    }

    @Test
    public void aClosedHomeScreenStopsWatchingThePhotos() {
        // After destroy, no content observer is left on the external images URI.
        SmallCleanerMainActivity home = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup().destroy().get();
        assertTrue(shadowOf(home.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    /** Starts the home screen as the given open and returns the rate dialog it shows, if any. */
    private static FiveRateDialogFragment rateDialogOnOpen(int opens) {
        // Stores one less than the open number, so starting the screen makes it that open.
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppOpenTimesCount, opens - 1);
        return Home.dialog(TestSupport.startHome(), FiveRateDialogFragment.class);
    }
}
