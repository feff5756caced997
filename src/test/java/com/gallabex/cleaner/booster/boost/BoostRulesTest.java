/*
 * Checks the edge rules behind the boost screens rather than a full run: which packages count as
 * running, how the cooler picks its unit and warning, when a screen skips straight to its result,
 * and that the wave view keeps drawing after it shrinks. Most tests open the screen directly with
 * Robolectric instead of going through the home screen.
 */
package com.gallabex.cleaner.booster.boost;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.boost.Boost.ALPHA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.batterysaver.activity.BatteryUsageActivity;
import com.gallabex.cleaner.booster.batterysaver.view.WaterWave;
import com.gallabex.cleaner.booster.cpucool.CpuCoolActivity;
import com.gallabex.cleaner.booster.cpucool.CpuInfoProvider;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.process.ProcessManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * KillRecorder is installed for every test here, so any stop would show up in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Boost.KillRecorder.class)
public class BoostRulesTest {

    @Before
    public void setUp() {
        Boost.KillRecorder.killed.clear();
    }

    @Test
    public void runningAppsLeaveOutThisAppWhitelistedSystemUnknownAndStaleOnes() {
        // Six packages, one per rule, and only Alpha passes: this app's own package and
        // com.example.uninstalled get usage stats without being installed, com.google.android.gms
        // is a user app left out by its name, System carries FLAG_SYSTEM, and Stale was last used
        // 61 minutes ago.
        Boost.app(ALPHA, "Alpha", false, 1);
        Boost.used(TestSupport.app().getPackageName(), 1);
        Boost.app("com.google.android.gms", "Services", false, 1);
        Boost.app("com.example.system", "System", true, 1);
        Boost.used("com.example.uninstalled", 1);
        Boost.app("com.example.stale", "Stale", false, 61);

        List<ProcessInfo> infos = CpuInfoProvider.getTaskInfos(TestSupport.app());

        assertEquals(1, infos.size());
        assertEquals(ALPHA, infos.get(0).getPackName());
        assertEquals("Alpha", infos.get(0).getAppName());
        // Listed apps start checked.
        assertTrue(infos.get(0).isChecked());
    }

    @Test
    public void cpuCoolerShowsFahrenheitWithoutWarningUpTo52() throws Exception {
        AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT);
        // 529 tenths is 52.9 °C, but 125 is shown: 52 * 9 / 5 + 32 = 125.6 with the fraction
        // dropped, so whole Celsius degrees are converted. At 52 the warning stays off, while 55
        // in BoostJobsTest turns it on.
        Boost.battery(80, 529);
        CpuCoolActivity cooler = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        // Here the enabled cool button is the sign the scan has finished.
        TestSupport.waitFor(() -> cooler.findViewById(R.id.btn_cover_cool_cpu).isEnabled());

        assertEquals("125", text(cooler, R.id.tv_cover_show_temp));
        assertEquals("°F", text(cooler, R.id.tv_cover_show_temp_unit));
        assertEquals("Temperature is normal", text(cooler, R.id.tv_scan_over_dis));
    }

    @Test
    public void aRecentRunGoesStraightToTheResultWithoutStopping() throws Exception {
        Boost.app(ALPHA, "Alpha", false, 1);
        // Each job's last-run time is set to now, so each screen opens on its result with 0 apps
        // stopped even though Alpha is running.
        AppSettings.setPhoneBoostLastTime();
        AppSettings.setBatterysaveLastTime();
        AppSettings.setCpuCoolLastTime();

        assertEquals("Phone Boost / Apps stopped: 0", TestSupport.result(start(ProcessManagerActivity.class)));
        assertEquals("Battery Saver / Apps stopped: 0", TestSupport.result(start(BatteryUsageActivity.class)));
        assertEquals("CPU Cooler / CPU cooled down", TestSupport.result(start(CpuCoolActivity.class)));
        assertTrue(Boost.KillRecorder.killed.isEmpty());
    }

    @Test
    public void nothingRunningGoesStraightToTheResult() throws Exception {
        // No apps are added, so the running list is empty and each screen goes straight to its
        // result.
        assertEquals("Phone Boost / Apps stopped: 0", TestSupport.result(start(ProcessManagerActivity.class)));
        assertEquals("Battery Saver / Apps stopped: 0", TestSupport.result(start(BatteryUsageActivity.class)));
        assertEquals("CPU Cooler / CPU cooled down", TestSupport.result(start(CpuCoolActivity.class)));
    }

    @Test
    public void waterWaveDrawsOnAfterItIsMadeNarrower() {
        WaterWave wave = new WaterWave(TestSupport.app(), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // Five draws at 100 px wide, then one after narrowing to 20 px; nothing is asserted, so
        // the test passes as long as no draw throws.
        wave.layout(0, 0, 100, 50);
        for (int i = 0; i < 5; i++) {
            wave.draw(canvas);
        }
        wave.layout(0, 0, 20, 50);
        wave.draw(canvas);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the work done in
     * those callbacks has run when the activity is returned.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
