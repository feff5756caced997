/*
 * One end-to-end run: files are laid out by Junk, the screen is opened from home and scanned, its
 * totals and rows are checked, then clean is pressed and the result screen and remaining files are
 * checked.
 */
package com.gallabex.cleaner.booster.junkclean;

import static com.gallabex.cleaner.booster.TestSupport.file;
import static com.gallabex.cleaner.booster.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Junk clean from its home-screen button: a cache, a thumbnail, a residual folder and an APK are
 * found, shown and deleted; other files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    @Test
    public void cleanDeletesTheFoundJunkAndKeepsTheRest() throws Exception {
        Junk.layOut();
        JunkCleanActivity junk = Junk.scanned();

        // 1000 + 2000 + 3000 + 4000 = 10000 bytes of junk, and 10000 / 1024 gives 9.77 KB; the
        // rows show 1000B, 2000 / 1024 = 1.95KB and 3000 / 1024 = 2.93KB.
        assertEquals("9.77", text(junk, R.id.tv_clean_size));
        assertEquals("KB", text(junk, R.id.tv_clean_size_type));
        assertEquals("Scan complete", text(junk, R.id.tv_scan_dir));
        assertEquals("1000B", text(Junk.row(junk, "App cache"), R.id.tv_clean_junk_size));
        assertEquals("1.95KB", text(Junk.row(junk, "Thumbnails"), R.id.tv_clean_junk_size));
        assertEquals("2.93KB", text(Junk.row(junk, "Residual files"), R.id.tv_clean_junk_size));
        assertEquals("Damaged APK", text(Junk.row(junk, "Obsolete APK files"), R.id.tv_junk_details_name));
        // The button text comes from the platform Formatter, so it follows the system size format
        // rather than FileUtils.
        assertEquals("Clean (" + Formatter.formatFileSize(junk, 10000) + ")", text(junk, R.id.btn_junk_clean));

        junk.findViewById(R.id.btn_junk_clean).performClick();

        assertEquals("Junk Cleaner / Done", TestSupport.result(junk));
        TestSupport.idle(1000);
        // A second later no further activity has started, so the result screen opens only once.
        assertNull("the result opens once", TestSupport.nextStarted());
        assertFalse(file(Junk.CACHE).exists());
        assertFalse(file(Junk.THUMB).exists());
        assertFalse(file(Junk.RESIDUAL).exists());
        assertFalse(file(Junk.APK).exists());
        // The kept app's own file and the camera photo survive, and afterwards a clean counts as
        // recent.
        assertTrue(file(Junk.KEPT_DATA).exists());
        assertTrue(file(Junk.PHOTO).exists());
        assertFalse(AppSettings.isJunckCleanOverTime());
    }
}
