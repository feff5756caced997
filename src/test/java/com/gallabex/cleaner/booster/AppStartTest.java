/*
 * Starts the home screen with fixed RAM and external storage figures and checks the percentages
 * and totals it shows.
 */
package com.gallabex.cleaner.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndHomeShowsRamAndStorage() {
        // The application Robolectric created must be the same object CleanerApplication returns
        // as its context.
        assertSame(TestSupport.app(), CleanerApplication.getContext());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free is 75% used; the total shown, "/4.29 GB", is 4 × 2^30 =
        // 4,294,967,296 bytes in units of 10^9, two decimals.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A mounted card of 1000 blocks of 4 KB, 250 of them free: 75% used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shown storage total, "/4.10 MB", is 1000 × 4096 = 4,096,000 bytes in units of 10^6,
        // to two decimals.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);

        SmallCleanerMainActivity home = TestSupport.startHome();

        assertEquals("75%", TestSupport.text(home, R.id.tv_ram_percent));
        assertEquals("/4.29 GB", TestSupport.text(home, R.id.tv_main_total_ram));
        assertEquals("75%", TestSupport.text(home, R.id.tv_memory_percent));
        assertEquals("/4.10 MB", TestSupport.text(home, R.id.tv_main_total_memory));
    }
}
