/*
 * Runs each of the three jobs end to end from the home screen, with KillRecorder standing in for
 * ActivityManager so the stopped packages can be read back. Each test waits for the screen's scan
 * to finish, checks what it shows, unchecks Beta, presses the action button, and then checks the
 * killed list, the result text and the stored state the run leaves behind.
 */
package com.gallabex.cleaner.booster.boost;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.boost.Boost.ALPHA;
import static com.gallabex.cleaner.booster.boost.Boost.BETA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.batterysaver.activity.BatteryUsageActivity;
import com.gallabex.cleaner.booster.cpucool.CpuCoolActivity;
import com.gallabex.cleaner.booster.process.ProcessManagerActivity;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Phone boost, battery saver and CPU cooler from their home-screen buttons: two running apps,
 * Beta unchecked, so only Alpha is stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Boost.KillRecorder.class)
public class BoostJobsTest {

    @Before
    public void setUp() {
        // The recorder list is static, so kills from an earlier test would otherwise show up here.
        Boost.KillRecorder.killed.clear();
        // Both are user apps, used 1 and 2 minutes ago, recent enough to be listed as running.
        Boost.app(ALPHA, "Alpha", false, 1);
        Boost.app(BETA, "Beta", false, 2);
    }

    @Test
    public void phoneBoostStopsTheCheckedApps() throws Exception {
        ProcessManagerActivity boost = Boost.openFromHome(R.id.rl_main_phone_boost, ProcessManagerActivity.class);
        // The stop button turning enabled is the sign that the scan has filled the list; uncheck
        // only finds rows once they are there.
        TestSupport.waitFor(() -> boost.findViewById(R.id.btn_stop_apps).isEnabled());
        assertEquals("Running apps: 2", text(boost, R.id.tv_process_count));

        Boost.uncheck(boost, "Beta");
        boost.findViewById(R.id.btn_stop_apps).performClick();

        assertEquals(Collections.singletonList(ALPHA), Boost.KillRecorder.killed);
        assertEquals("Phone Boost / Apps stopped: 1", TestSupport.result(boost));
        // One phone boost run leaves both the phone boost and the one-boost over-time flags false,
        // and stores a non-zero last-boost time.
        assertFalse(AppSettings.isPhoneBoostOverTime());
        assertFalse(AppSettings.isOneBoostOverTime());
        assertNotEquals(0L, SharedPreferencesUitl.getUserDefaultLong(Constants.LAST_PHONE_BOOST, 0));
    }

    @Test
    public void batterySaverShowsTheLevelAndStopsTheCheckedApps() throws Exception {
        // Level 40 over the fixed scale of 100 is shown as 40%; the temperature, 30.0 degrees, is
        // not checked in this test.
        Boost.battery(40, 300);
        BatteryUsageActivity saver = Boost.openFromHome(R.id.rl_main_battery_save, BatteryUsageActivity.class);
        TestSupport.waitFor(() -> saver.findViewById(R.id.btn_stop_apps).isEnabled());
        assertEquals("40%", text(saver, R.id.tv_battery_level));

        Boost.uncheck(saver, "Beta");
        saver.findViewById(R.id.btn_stop_apps).performClick();

        assertEquals(Collections.singletonList(ALPHA), Boost.KillRecorder.killed);
        assertEquals("Battery Saver / Apps stopped: 1", TestSupport.result(saver));
        assertFalse(AppSettings.isBatterysaveOverTime());
        assertNotEquals(0L, SharedPreferencesUitl.getUserDefaultLong(Constants.LAST_SAVE_POWER, 0));
    }

    @Test
    public void cpuCoolerShowsTheTemperatureAndStopsTheCheckedApps() throws Exception {
        AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_CELSIUS);
        // 557 tenths is 55.7 °C, which the screen shows as 55, so the fraction is dropped rather
        // than rounded, and 55 is enough for the warning text.
        Boost.battery(80, 557);
        CpuCoolActivity cooler = Boost.openFromHome(R.id.rl_main_cpu_cooling, CpuCoolActivity.class);
        // For the cooler, the scan view going GONE is the sign the scan is done, not the button
        // state.
        TestSupport.waitFor(() -> cooler.findViewById(R.id.rl_scan_view).getVisibility() == View.GONE);
        assertEquals("55", text(cooler, R.id.tv_cover_show_temp));
        assertEquals("°C", text(cooler, R.id.tv_cover_show_temp_unit));
        assertEquals("Temperature is too high", text(cooler, R.id.tv_scan_over_dis));

        Boost.uncheck(cooler, "Beta");
        cooler.findViewById(R.id.btn_cover_cool_cpu).performClick();

        assertEquals("CPU Cooler / CPU cooled down", TestSupport.result(cooler));
        assertEquals(Collections.singletonList(ALPHA), Boost.KillRecorder.killed);
        // Unlike the other two jobs, no last-run time is checked for the cooler, only its
        // over-time flag.
        assertFalse(AppSettings.isCpuCoolOverTime());
    }
}
