/*
 * Robolectric tests that drive the home screen, SmallCleanerMainActivity, through each job a user
 * can reach from it: the splash and the RAM and storage figures, the drawer, the temperature unit,
 * the notification switch and bar, rating, the policy and version rows, the new-version dialog,
 * the permission path into a feature, and back-to-exit. Tests shape the shadowed system as they
 * need it (memory, storage stats, battery broadcast, permissions, usage access, remote config,
 * installed packages). Each then starts the screen, clicks through the Home helpers and checks the
 * intent that TestSupport.nextStarted hands back. Remote config is reset after every test by
 * tearDown.
 */
package com.gallabex.cleaner.booster.home;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.AccessTipActivity;
import com.gallabex.cleaner.booster.activity.MenuAboutActivity;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.gallabex.cleaner.booster.activity.TWebRedirectViewActivity;
import com.gallabex.cleaner.booster.cpucool.CpuCoolActivity;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.process.ProcessManagerActivity;
import com.gallabex.cleaner.booster.service.NotificationService;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.view.AppNewVersionDialog;
import com.gallabex.cleaner.booster.view.CustomToast;
import com.gallabex.cleaner.booster.view.SplashView;
import com.gallabex.cleaner.booster.view.SwitchImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the home screen, run from the screen as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Market URI carried by the store intents in the about-screen and new-version tests; the rate
     * test without the Play app expects the https store page instead.
     */
    private static final String STORE_APP = "market://details?id=com.gallabex.clean.booster";

    /**
     * Runs after each test and calls remoteConfig with no pairs, so remote version codes set by
     * one test do not reach the next.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.remoteConfig();
    }

    @Test
    public void splashPassesAfterOneAndAHalfSecondsThenFiguresShowAndBoostOpensPhoneBoost() {
        // Used RAM is (4,000,000,000 − 400,000,000) / 4,000,000,000 = 90%, the figure checked once
        // the splash is gone.
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.totalMem = 4_000_000_000L;
        ram.availMem = 400_000_000L;
        shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        // 100 blocks with 25 free and 25 available leaves 75 of 100 in use, the expected storage
        // figure.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        SmallCleanerMainActivity home = Home.start(new Intent());
        FrameLayout container = home.findViewById(R.id.view_container);
        // Home.start leaves the splash on, laid over the content as the container's second child.
        assertTrue(container.getChildAt(1) instanceof SplashView);
        // 1.5 s of looper time ends the splash, so only the content child is left.
        TestSupport.idle(1500);
        assertEquals(1, container.getChildCount());
        assertEquals("90%", TestSupport.text(home, R.id.tv_ram_percent));
        assertEquals("75%", TestSupport.text(home, R.id.tv_memory_percent));

        // The first click on this screen, so it is made directly without Home.click's wall-clock
        // wait.
        home.findViewById(R.id.btn_boost).performClick();
        Home.started(ProcessManagerActivity.class);
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        // Home.click sleeps past the 1 s debounce before each tap, so the second tap is not
        // dropped; settle then draws for a second so the slide finishes before the drawer's state
        // is read.
        SmallCleanerMainActivity home = TestSupport.startHome();
        DrawerLayout drawer = home.findViewById(R.id.id_drawerlayout);

        Home.click(home, R.id.iv_open_slidingmenu);
        Home.settle(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Home.click(home, R.id.iv_open_slidingmenu);
        Home.settle(home);
        // isDrawerVisible rather than isDrawerOpen, so a drawer still partly on screen fails this
        // check.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void unitSegmentsStoreTheUnitThatTheCpuCoolerShows() throws Exception {
        // 557 is the battery temperature in tenths of a degree, 55.7 °C; the expected 131 further
        // down equals 55 × 9 / 5 + 32, the whole degrees converted to Fahrenheit.
        TestSupport.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 557));
        // Permission and usage access are set before the start, the state in which the cooling row
        // is expected to open CpuCoolActivity.
        TestSupport.grant(android.Manifest.permission.KILL_BACKGROUND_PROCESSES);
        Home.usageAccess(true);
        SmallCleanerMainActivity home = TestSupport.startHome();

        // Celsius first, then Fahrenheit: the stored unit follows the last tap and only that
        // segment stays selected.
        Home.click(home, R.id.segment_c);
        assertEquals(AppSettings.TEMP_UNIT_TYPE_CELSIUS, AppSettings.getTempUnit());
        Home.click(home, R.id.segment_f);
        assertEquals(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT, AppSettings.getTempUnit());
        assertTrue(home.findViewById(R.id.segment_f).isSelected());
        assertFalse(home.findViewById(R.id.segment_c).isSelected());

        Home.click(home, R.id.rl_main_cpu_cooling);
        // The cooler is launched from the intent the row started; waitFor polls until its cool
        // button is enabled, and only then are the temperature and unit read.
        CpuCoolActivity cooler = TestSupport.launch(CpuCoolActivity.class, Home.started(CpuCoolActivity.class));
        TestSupport.waitFor(() -> cooler.findViewById(R.id.btn_cover_cool_cpu).isEnabled());
        assertEquals("131", TestSupport.text(cooler, R.id.tv_cover_show_temp));
        assertEquals("°F", TestSupport.text(cooler, R.id.tv_cover_show_temp_unit));
    }

    @Test
    public void notificationSwitchAndServicePostTheBarOnlyWhileTheSettingIsOn() {
        // With the setting at its default, the started screen posts one notification and shows the
        // switch on.
        SmallCleanerMainActivity home = TestSupport.startHome();
        ShadowNotificationManager notifications = notifications();
        SwitchImageView toggle = home.findViewById(R.id.SB_notification_set);
        assertEquals(1, notifications.size());
        assertEquals(R.drawable.home_switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        // Read with default true, so false can only come from the stored value; turning off also
        // removes the posted bar.
        assertFalse(SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true));
        assertEquals(0, notifications.size());
        assertEquals(R.drawable.home_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // Starting NotificationService while the setting is off posts nothing.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertEquals(0, notifications.size());

        toggle.performClick();
        // Read with default false, so true proves the stored value; turning on posts the bar again
        // at once.
        assertTrue(SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, false));
        assertEquals(1, notifications.size());
        ((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After every notification is cancelled, a fresh service start posts the bar again, since
        // the setting is on.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
        assertEquals(1, notifications.size());
    }

    @Test
    public void rateWithoutThePlayAppOpensTheWebStoreThenAsksForFiveStars() {
        // No Play app is installed here, so rating opens the https store page; a second later a
        // CustomToast is shown.
        SmallCleanerMainActivity home = TestSupport.startHome();

        Home.click(home, R.id.rl_menu_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.gallabex.clean.booster", TestSupport.nextStarted().getDataString());
        TestSupport.idle(1000);
        assertTrue(ShadowToast.getLatestToast() instanceof CustomToast);
    }

    @Test
    public void policyRowShowsThePolicyPage() {
        // The policy row starts TWebRedirectViewActivity; launching it from that intent loads the
        // policy URL into its WebView.
        SmallCleanerMainActivity home = TestSupport.startHome();
        Home.click(home, R.id.rl_menu_policy);

        TWebRedirectViewActivity page = TestSupport.launch(TWebRedirectViewActivity.class,
                Home.started(TWebRedirectViewActivity.class));
        WebView web = page.findViewById(R.id.web_brower);
        assertEquals("https://policy.example/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void versionRowOpensAboutWhoseRowsWork() throws Exception {
        // Remote version code 7 is above the app's 1; installing the Play package makes the store
        // intent target it with the market URI.
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "7");
        installGooglePlay();
        SmallCleanerMainActivity home = TestSupport.startHome();
        // The same version text appears in the drawer and on the about screen.
        assertEquals("Cleaner Booster 1.0", TestSupport.text(home, R.id.txt_menu_version));

        Home.click(home, R.id.rl_menu_version);
        MenuAboutActivity about = TestSupport.launch(MenuAboutActivity.class, Home.started(MenuAboutActivity.class));
        assertEquals("Cleaner Booster 1.0", TestSupport.text(about, R.id.version_number));
        assertEquals("Latest version: 7", TestSupport.text(about, R.id.tv_latest_version));

        // The about screen's rate row opens the store in the Play app and, after a second, shows
        // the CustomToast.
        about.findViewById(R.id.rl_about_reputation).performClick();
        Intent store = TestSupport.nextStarted();
        assertEquals(STORE_APP, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        TestSupport.idle(1000);
        assertTrue(ShadowToast.getLatestToast() instanceof CustomToast);
        // The about screen's policy row passes its page to TWebRedirectViewActivity as the
        // webUriString extra.
        about.findViewById(R.id.rl_about_policy).performClick();
        assertEquals("http://www.apps.example/privacy.html",
                Home.started(TWebRedirectViewActivity.class).getStringExtra(TWebRedirectViewActivity.webUriString));
    }

    @Test
    public void newVersionDialogHidesNoWhenTheUpgradeIsStrong() throws Exception {
        // Code 2 alone is a plain upgrade, so the dialog offers No.
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "2");
        View no = Home.dialog(TestSupport.startHome(), AppNewVersionDialog.class).getView().findViewById(R.id.btn_no);
        assertEquals(View.VISIBLE, no.getVisibility());

        // Adding strong code 2 hides No; OK opens the store but leaves the dialog showing, so the
        // upgrade cannot be dismissed.
        TestSupport.remoteConfig(Constants.CLEANER_APP_VERSION_CODE, "2", Constants.CLEANER_APP_STRONG_VERSION_CODE, "2");
        AppNewVersionDialog strong = Home.dialog(TestSupport.startHome(), AppNewVersionDialog.class);
        assertEquals(View.GONE, strong.getView().findViewById(R.id.btn_no).getVisibility());
        strong.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(STORE_APP, TestSupport.nextStarted().getDataString());
        assertTrue(strong.getDialog().isShowing());

        // Recreating the activity, as on rotation, restores the dialog still without No and not
        // cancelable.
        SmallCleanerMainActivity turned = Robolectric.buildActivity(SmallCleanerMainActivity.class).setup().recreate().get();
        AppNewVersionDialog restored = Home.dialog(turned, AppNewVersionDialog.class);
        assertEquals(View.GONE, restored.getView().findViewById(R.id.btn_no).getVisibility());
        assertFalse(restored.isCancelable());
    }

    @Test
    public void featureAsksForStorageThenUsageAccessThenOpens() {
        // Usage access is refused and storage is not granted; two seconds of looper time pass the
        // splash.
        Home.usageAccess(false);
        SmallCleanerMainActivity home = Home.start(new Intent());
        TestSupport.idle(2000);

        // The first tap asks only for storage, under request code 1704.
        Home.click(home, R.id.rl_main_junk_clean);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1704, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        // Delivering the grant starts AccessTipActivity and then the usage access settings, in
        // that order, with the tip set to explain usage access.
        home.onRequestPermissionsResult(1704, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent tip = Home.started(AccessTipActivity.class);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, TestSupport.nextStarted().getAction());
        assertEquals(AccessTipActivity.openUsageAccess, tip.getStringExtra(AccessTipActivity.operationType));
        AccessTipActivity tipScreen = TestSupport.launch(AccessTipActivity.class, tip);
        assertEquals(View.VISIBLE, tipScreen.findViewById(R.id.usage_Access_layout).getVisibility());

        // With usage access allowed, a second tap passes both checks and opens junk clean.
        Home.usageAccess(true);
        Home.click(home, R.id.rl_main_junk_clean);
        Home.started(JunkCleanActivity.class);
    }

    @Test
    public void notificationBarButtonsOpenTheirFeatures() {
        TestSupport.grant(WRITE_EXTERNAL_STORAGE);
        Home.usageAccess(true);
        // Starting the screen also starts NotificationService and posts its bar as an ongoing
        // notification.
        TestSupport.startHome();
        Intent service = new Intent(TestSupport.app(), NotificationService.class);
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(shadowOf(TestSupport.app()).getAllStartedServices().stream().anyMatch(service::filterEquals));
        Notification bar = notifications().getAllNotifications().get(0);
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Applying the bar's RemoteViews builds real views whose clicks fire the buttons' pending
        // intents.
        ViewGroup buttons = (ViewGroup) bar.contentView.apply(TestSupport.app(), null);
        int[] ids = {R.id.notify_junk_clean, R.id.notify_cpu_cool, R.id.notify_battery, R.id.notify_app_manager, R.id.notify_boost};
        String[] functions = {SmallCleanerMainActivity.Function_JunkClean, SmallCleanerMainActivity.Function_CPUCooling,
                SmallCleanerMainActivity.Function_Battery, SmallCleanerMainActivity.Function_AppManager,
                SmallCleanerMainActivity.Function_Boost};
        // Each button reopens the home screen with its function in Extra_Function; the loop keeps
        // the last intent, the boost one.
        Intent boost = null;
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            boost = Home.started(SmallCleanerMainActivity.class);
            assertEquals(functions[i], boost.getStringExtra(SmallCleanerMainActivity.Extra_Function));
        }
        // Starting home with the boost intent goes on to ProcessManagerActivity.
        Home.start(boost);
        Home.started(ProcessManagerActivity.class);

        // The bar's body intent opens the home screen with the drawer already open.
        Intent body = shadowOf(bar.contentIntent).getSavedIntent();
        DrawerLayout drawer = Home.start(body).findViewById(R.id.id_drawerlayout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        SmallCleanerMainActivity home = TestSupport.startHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press is consumed and shows the hint toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s is past the two-second window, so the next press counts as a new first press; the
        // one right after it exits.
        Thread.sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /**
     * Shadow of the app's notification manager, used to count and read the posted notifications.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Registers com.android.vending with the shadow package manager, so the app finds the Play app
     * installed.
     */
    private static void installGooglePlay() {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(TestSupport.app().getPackageManager()).installPackage(play);
    }
}
