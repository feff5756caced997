/*
 * Robolectric tests of the rules junk clean rests on: which folders the scan calls residual or
 * cache, how an unchecked row is left out of the total and the clean, how ResidualUtils groups
 * records per process, the size text from FileUtils, and when the screen skips to its result. Scan
 * checks drive CacheCleanUtils directly; row checks go through the screen from the home button.
 */
package com.gallabex.cleaner.booster.junkclean;

import static com.gallabex.cleaner.booster.TestSupport.file;
import static com.gallabex.cleaner.booster.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules junk clean rests on: what the scan counts as residual or cache, unchecking a row,
 * the size format, and the skip to the result.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {

    @Test
    public void residualIsTheDataFolderOfAPackageNoLongerInstalled() throws Exception {
        Junk.layOut();
        // Two extra 10-byte files, one in the app's own data folder and one in a cache folder
        // nested under files; neither may count.
        TestSupport.write("Android/data/" + TestSupport.app().getPackageName() + "/files/own.dat", 10);
        TestSupport.write("Android/data/" + Junk.KEPT + "/files/cache/inner.tmp", 10);
        CacheCleanUtils utils = new CacheCleanUtils(TestSupport.app());
        utils.getAllRubbishFile();
        // The pause lets the scan end before the observer is set.
        Thread.sleep(300);
        // The observer comes after the call, maybe after the scan: it still hears the end once.
        AtomicInteger finished = new AtomicInteger();
        utils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
            public void cacheChange() {
            }

            public void scanningFileChange() {
            }

            public void scanFinish() {
                finished.incrementAndGet();
            }
        });
        TestSupport.waitFor(() -> finished.get() > 0);
        // A further pause, so that a second scanFinish would be counted if one came.
        Thread.sleep(100);

        assertEquals(1, finished.get());
        // Only the uninstalled package's folder is residual, at 3000 bytes, and only the installed
        // package's top-level cache is cache; the total stays at 10000, without the two 10-byte
        // extras.
        assertEquals(Collections.singletonList(file(Junk.RESIDUAL)), utils.getAllUnusedDir());
        assertEquals(3000, utils.getResidualSize());
        assertEquals(Collections.singletonList(file("Android/data/" + Junk.KEPT + "/cache")), utils.getAllCacheDir());
        assertEquals(10000, utils.getCurrentCacheSize());
    }

    @Test
    public void anUncheckedRowIsKeptAndLeavesTheTotal() throws Exception {
        Junk.layOut();
        JunkCleanActivity junk = Junk.scanned();
        View residual = Junk.row(junk, "Residual files");

        // Tapping the header unchecks the row, leaving 10000 − 3000 = 7000; the residual file
        // survives the clean.
        Junk.tapHeader(residual);

        assertFalse(((CheckBox) residual.findViewById(R.id.cb_clean_junk)).isChecked());
        assertEquals("Clean (" + Formatter.formatFileSize(junk, 7000) + ")", text(junk, R.id.btn_junk_clean));
        junk.findViewById(R.id.btn_junk_clean).performClick();
        assertEquals("Junk Cleaner / Done", TestSupport.result(junk));
        assertTrue(file(Junk.RESIDUAL + "/files/r.dat").exists());
        assertFalse(file(Junk.CACHE).exists());
    }

    @Test
    public void eachProcessRecordHoldsOnlyThePathsBufferedUnderIt() throws Exception {
        // The record for two is expected to hold an empty first entry, then two0 to two20 in
        // order, with nothing from one or three.
        List<String> expected = new ArrayList<>(Collections.singletonList(""));
        for (String process : new String[]{"one", "two", "three"}) {
            for (int i = 0; i < 21; i++) {
                ResidualUtils.recordKeyValue(process, process + i);
                if (process.equals("two")) {
                    expected.add(process + i);
                }
            }
        }
        // The test waits for the recording until the last path, two20, shows up.
        TestSupport.waitFor(() -> ResidualUtils.readRecord("two") != null
                && ResidualUtils.readRecord("two").contains("two20"));
        assertEquals(expected, ResidualUtils.readRecord("two"));
    }

    @Test
    public void formatFileSizeGivesTheNumberThenTheUnit() {
        // Sizes below 1024 are shown in bytes; above that, with at most two decimals and trailing
        // zeros dropped: 1536 / 1024 = 1.5, 12939428 / 1048576 ≈ 12.34, and 2 << 30 is exactly 2
        // GB.
        assertEquals("0B", FileUtils.formatFileSize(0));
        assertEquals("1023B", FileUtils.formatFileSize(1023));
        assertEquals("1KB", FileUtils.formatFileSize(1024));
        assertEquals("1.5KB", FileUtils.formatFileSize(1536));
        assertEquals("12.34MB", FileUtils.formatFileSize(12939428));
        assertEquals("2GB", FileUtils.formatFileSize(2L << 30));
    }

    @Test
    public void goesStraightToTheResultWhenNothingIsFoundOrACleanWasRecent() throws Exception {
        // With nothing laid out, the screen goes straight to its result.
        assertEquals("Junk Cleaner / Done", TestSupport.result(Junk.openFromHome()));

        Junk.layOut();
        // With junk present but a clean marked as just done, the screen also skips to the result
        // and deletes nothing.
        AppSettings.setJunckCleanLastTime();
        assertEquals("Junk Cleaner / Done", TestSupport.result(Junk.openFromHome()));
        assertTrue(file(Junk.CACHE).exists());
        assertTrue(file(Junk.RESIDUAL).exists());
    }
}
