/*
 * Drives the photo cleaner end to end under Robolectric with native graphics. setUp seeds the
 * media table through PhotoMedia, waits for the home screen to fingerprint the camera photos, taps
 * the photo-clean button and builds CleanPhotoActivity from the intent that tap started. Each test
 * then works one tab or one detail pager and confirms the delete through the shared dialog helper.
 * It checks the file on disk, the MediaStore row, the stored fingerprint and the size total in the
 * activity. Sizes come from the MediaStore rows, not the PNG bytes, so the camera photos hold 2.0
 * MB and the screenshots 1.5 MB.
 */
package com.gallabex.cleaner.booster.photo;

import static com.gallabex.cleaner.booster.TestSupport.text;
import static com.gallabex.cleaner.booster.TestSupport.waitFor;
import static com.gallabex.cleaner.booster.photo.PhotoMedia.PATTERN;
import static com.gallabex.cleaner.booster.photo.PhotoMedia.find;
import static com.gallabex.cleaner.booster.photo.PhotoMedia.inMediaStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.activity.CleanPhotoActivity;
import com.gallabex.cleaner.booster.activity.ScreenshotDetialsActivity;
import com.gallabex.cleaner.booster.activity.SimilarPhotoDetailsActivity;
import com.gallabex.cleaner.booster.fragment.CleanPhotoFragment;
import com.gallabex.cleaner.booster.fragment.CleanScreenshotsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Photo clean from the home-screen button: three near-identical camera photos and a far one
 * (0.5 MB each in MediaStore), two screenshots (1 MB and 0.5 MB).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCleanJobsTest {

    /**
     * Size recorded in MediaStore for each camera photo. The totals on screen read it as 0.5, so
     * two of them make 1.0.
     */
    private static final long HALF_MB = 512 * 1024;
    /**
     * Paths returned by PhotoMedia.add. a1, a2 and a3 share PATTERN and group as similar, far uses
     * its inverse, and s1 and s2 sit in the screenshots folder.
     */
    private String a1, a2, a3, far, s1, s2;
    private CleanPhotoActivity activity;
    private ActivityController<CleanPhotoActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Must run before any add, so the rows land in a fresh provider and the DAO and manager
        // singletons are rebuilt against it.
        PhotoMedia.install();
        // Taken times fall from a1 to s2, and the lists show the newest first: item 1 of the
        // similar tab opens a2, and unchecking item 0 of the screenshot tab removes s1's 1 MB.
        a1 = PhotoMedia.add("DCIM/Camera", "a1.png", PATTERN, 0, false, HALF_MB, 4000);
        // a2 is 10 greys lighter and carries a red spot, and a3 is 10 greys darker, yet both still
        // group with a1.
        a2 = PhotoMedia.add("DCIM/Camera", "a2.png", PATTERN, 10, true, HALF_MB, 3000);
        a3 = PhotoMedia.add("DCIM/Camera", "a3.png", PATTERN, -10, false, HALF_MB, 2000);
        far = PhotoMedia.add("DCIM/Camera", "b.png", ~PATTERN, 0, false, HALF_MB, 1000);
        // s1 is recorded at 1 MB and s2 at 0.5 MB, which gives the screenshot tab its starting 1.5
        // MB.
        s1 = PhotoMedia.add("Pictures/Screenshots", "s1.png", 0xFFL, 0, false, 2 * HALF_MB, 900);
        s2 = PhotoMedia.add("Pictures/Screenshots", "s2.png", 0xF0F0L, 0, false, HALF_MB, 800);

        // The photo-clean entry is looked up on the home screen that startHome shows, before the
        // wait and the click.
        View home = TestSupport.startHome().findViewById(R.id.rl_main_photo_clean);
        // the home screen's own measuring of the camera photos is over
        waitFor(() -> !new PhotoInfoDAO(TestSupport.app()).selectPxStrInfoByPath(far).isEmpty());
        // The click only starts an intent. The test checks it and hands it to a controller, so the
        // test owns the activity's lifecycle, which leavingWhileSimilarPhotosAreDeleted needs.
        home.performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(CleanPhotoActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CleanPhotoActivity.class, intent).setup();
        activity = controller.get();
        // lin_content turns visible once the scan is done, and every test reads the tabs only
        // after this point.
        waitFor(() -> activity.findViewById(R.id.lin_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void similarPhotosDeleteAllButTheLastOfEachGroup() throws Exception {
        View tab = tab(CleanPhotoFragment.class);
        // the last photo of each group is kept, so it is not counted
        assertEquals("2.5", text(activity.getWindow().getDecorView(), R.id.tv_totla_size));
        // Every photo of the similar group except the last starts checked: a1 and a2 are checked,
        // a3 is not.
        assertTrue(checkBox(tab, 0).isChecked());
        assertTrue(checkBox(tab, 1).isChecked());
        assertFalse(checkBox(tab, 2).isChecked());
        // Only three checkboxes are visible, so far, alone in its group, has none to check.
        assertEquals(null, find(tab, R.id.child_checkbox, 3));
        // The button sums the checked photos: a1 plus a2 is 1.0 MB.
        assertEquals("Delete (1.0 MB)", text(tab, R.id.btn_delete));

        confirm(tab.findViewById(R.id.btn_delete));
        // Deletion runs behind rl_loading, and the view hides once the job is done.
        waitFor(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE);

        assertDeleted(a1);
        assertDeleted(a2);
        assertKept(a3);
        assertKept(far);
        // Only kept photos are left, so the tab shows its empty view, and the total drops by the
        // 1.0 MB removed, to 1.5.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_photos).getVisibility());
        assertEquals("1.5", text(activity.getWindow().getDecorView(), R.id.tv_totla_size));
    }

    @Test
    public void screenshotsAreAllSelectedAndTheChosenDeleted() throws Exception {
        activity.findViewById(R.id.tv_screen_shots).performClick();
        View tab = tab(CleanScreenshotsFragment.class);
        // Every screenshot starts selected: 1 MB plus 0.5 MB.
        assertEquals("Delete (1.5 MB)", text(tab, R.id.btn_delete));
        // rl_checks of item 0 toggles s1. That takes its 1 MB off the button and clears
        // select-all.
        find(tab, R.id.rl_checks, 0).performClick();
        assertFalse(checkBox(tab, 0).isChecked());
        assertFalse(tab.findViewById(R.id.btn_all_select).isSelected());
        assertEquals("Delete (0.5 MB)", text(tab, R.id.btn_delete));

        confirm(tab.findViewById(R.id.btn_delete));
        waitFor(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        // The extra idle lets the list redraw after the loading view hides, before the items are
        // counted.
        TestSupport.idle(100);

        assertDeleted(s2);
        assertKept(s1);
        // A second visible image would mean s2's row survived.
        assertEquals(null, find(tab, R.id.child_image, 1));
        // 3.5 MB, minus the deleted 0.5 MB and the 1.0 MB of the kept a3 and far, gives 2.0.
        assertEquals("2.0", text(activity.getWindow().getDecorView(), R.id.tv_totla_size));
    }

    @Test
    public void similarPagerDeletesTheShownPhoto() throws Exception {
        View tab = tab(CleanPhotoFragment.class);
        find(tab, R.id.child_image, 1).performClick();
        Intent intent = TestSupport.nextStarted();
        // The pager is told which photo to open. Index 1 is a2, so the counter shows 2 of 3.
        assertEquals(1, intent.getIntExtra("index", -1));
        SimilarPhotoDetailsActivity pager = TestSupport.launch(SimilarPhotoDetailsActivity.class, intent);
        assertEquals("2/3", text(pager.getWindow().getDecorView(), R.id.tv_counts));

        confirm(pager.findViewById(R.id.iv_delete));
        // The idle lets the delete and the pager's refresh finish.
        TestSupport.idle(500);

        // With a2 gone, the pager stays at position 2 of the two photos left.
        assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.tv_counts));
        assertDeleted(a2);
        assertKept(a1);
        assertKept(a3);
        TestSupport.idle(500);
        // The tab now shows only two images.
        assertEquals(null, find(tab, R.id.child_image, 2));
        // The total reads 2.5, the same value the similar tab shows right after setUp.
        assertEquals("2.5", text(activity.getWindow().getDecorView(), R.id.tv_totla_size));
    }

    @Test
    public void screenshotPagerDeletesTheShownScreenshot() throws Exception {
        activity.findViewById(R.id.tv_screen_shots).performClick();
        View tab = tab(CleanScreenshotsFragment.class);
        // Item 0 is s1, the newer screenshot, so the pager opens at 1 of 2.
        find(tab, R.id.child_image, 0).performClick();
        ScreenshotDetialsActivity pager = TestSupport.launch(ScreenshotDetialsActivity.class,
                TestSupport.nextStarted());
        assertEquals("1/2", text(pager.getWindow().getDecorView(), R.id.tv_counts));

        confirm(pager.findViewById(R.id.iv_delete));
        TestSupport.idle(500);

        // Deleting s1 leaves one screenshot. 3.5 MB, less its 1.0 MB and the 1.0 MB of the
        // uncounted a3 and far, gives 1.5.
        assertEquals("1/1", text(pager.getWindow().getDecorView(), R.id.tv_counts));
        assertDeleted(s1);
        assertKept(s2);
        assertEquals(null, find(tab, R.id.child_image, 1));
        assertEquals("1.5", text(activity.getWindow().getDecorView(), R.id.tv_totla_size));
    }

    @Test
    public void leavingWhileSimilarPhotosAreDeleted() throws Exception {
        View tab = tab(CleanPhotoFragment.class);
        confirm(tab.findViewById(R.id.btn_delete));
        // The activity is torn down right after the confirm, while the deletion still runs. The
        // checks below show the job completes anyway.
        controller.pause().stop().destroy();
        waitFor(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertDeleted(a1);
        assertDeleted(a2);
        assertKept(a3);
    }

    /**
     * Idles first so the fragment views exist, then returns the root view of the first attached
     * fragment of the given type. The test fails when there is none.
     */
    private View tab(Class<? extends Fragment> type) {
        TestSupport.idle(500);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks the button and then the dialog's delete button. */
    private static void confirm(View button) {
        button.performClick();
        // ShadowDialog keeps the last dialog shown, which the click should have opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In this dialog btn_dialog_negative is the delete choice, and the dialog closes on it.
        dialog.findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the n-th visible child_checkbox, or null when fewer exist.
     */
    private static CheckBox checkBox(View root, int n) {
        return (CheckBox) find(root, R.id.child_checkbox, n);
    }

    /**
     * Deleted means gone from disk, from MediaStore and from the fingerprint table, which then
     * answers the empty string.
     */
    private static void assertDeleted(String path) {
        assertFalse(path, new File(path).exists());
        assertFalse(path, inMediaStore(path));
        assertEquals("", new PhotoInfoDAO(TestSupport.app()).selectPxStrInfoByPath(path));
    }

    /**
     * Kept checks only disk and MediaStore; the stored fingerprint is not inspected.
     */
    private static void assertKept(String path) {
        assertTrue(path, new File(path).exists());
        assertTrue(path, inMediaStore(path));
    }
}
