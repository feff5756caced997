/*
 * Starts the home screen with the host machine's physical memory and root disk figures fed to the
 * shadowed ActivityManager and StatFs. It then prints every visible, non-empty text and saves a
 * PNG of the drawn window. The test asserts nothing and is run for its output.
 */
package com.gallabex.cleaner.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;

/**
 * Starts the app under Robolectric, its host here: CleanerApplication, then the launcher screen, past its
 * splash. Prints the texts of the home screen and writes a picture of it to target/screens/home.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: this machine's memory and disk stand for the device's.
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Both sizes are in bytes, the unit MemoryInfo holds.
        memory.totalMem = os.getTotalPhysicalMemorySize();
        memory.availMem = os.getFreePhysicalMemorySize();
        shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File disk = new File("/");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Shifting by 12 divides bytes by 4096, giving counts of 4 KB blocks; as ints they hold at
        // most 2^31 blocks, 8 TiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (disk.getTotalSpace() >> 12),
                (int) (disk.getFreeSpace() >> 12), (int) (disk.getUsableSpace() >> 12));

        SmallCleanerMainActivity home = TestSupport.startHome();
        // The decor view is the root of the whole window, so both the walk and the picture cover
        // everything on screen.
        View root = home.getWindow().getDecorView();
        printTexts(root);

        // The window is laid out at the Config qualifiers' size, 360 × 640 dp at xhdpi (density
        // 2), so the bitmap is 720 × 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        // The path is relative to the working directory; mkdirs' result is ignored, and a failure
        // shows up when the stream is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + file.getAbsolutePath());
    }

    /**
     * Depth-first in child order; returning on a view that is not VISIBLE skips its whole subtree,
     * and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
