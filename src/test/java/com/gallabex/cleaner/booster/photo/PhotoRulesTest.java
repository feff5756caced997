/*
 * Checks the photo rules that sit below the screens: PhotoUtils' fingerprint of a picture, how
 * getAllSimilarPhotoInfos groups paths, its reuse of fingerprints stored through PhotoInfoDAO,
 * which photos the home screen measures, and PhotoCleanManager's stored list. Pictures come from
 * PhotoMedia.add with chosen bit patterns, so each expected fingerprint or grouping follows from
 * the bits set. setUp runs PhotoMedia.install, so every test starts with an empty media table and
 * fresh singletons.
 */
package com.gallabex.cleaner.booster.photo;

import static com.gallabex.cleaner.booster.photo.PhotoMedia.PATTERN;
import static org.junit.Assert.assertEquals;

import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;
import com.gallabex.cleaner.booster.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRulesTest {

    private PhotoInfoDAO dao;

    @Before
    public void setUp() throws Exception {
        PhotoMedia.install();
        // The DAO reads the fingerprints that the code under test stores.
        dao = new PhotoInfoDAO(TestSupport.app());
    }

    @Test
    public void fingerprintIsTheBrightCellsOfAnEightByEightGrid() throws Exception {
        // Size and taken time do not matter here, so both are 1.
        String path = PhotoMedia.add("DCIM/Camera", "a.png", PATTERN, 0, false, 1, 1);
        StringBuilder expected = new StringBuilder();
        // The expected string has one '0' or '1' per cell, cell 0 first, each taken from the
        // matching bit of PATTERN, because cell i is drawn bright exactly when bit i is set.
        for (int cell = 0; cell < 64; cell++) {
            expected.append((PATTERN >>> cell) & 1);
        }
        assertEquals(expected.toString(), PhotoUtils.getInfoStrByPath(path));
        // A path with no file behind it fingerprints as the empty string.
        assertEquals("", PhotoUtils.getInfoStrByPath(path + ".missing"));
    }

    @Test
    public void closePhotosAreGroupedInTheirOrder() throws Exception {
        // two cells changed is still the same photo; twelve is another one
        String a = PhotoMedia.add("DCIM/Camera", "a.png", PATTERN, 0, false, 1, 1);
        // 0xFFF000 flips bits 12 to 23, so twelve cells differ from a.
        String far = PhotoMedia.add("DCIM/Camera", "far.png", PATTERN ^ 0xFFF000L, 0, false, 1, 1);
        // 0x3 flips bits 0 and 1, which is two cells. near also has a shift of 12 and the spot,
        // yet it still joins a.
        String near = PhotoMedia.add("DCIM/Camera", "near.png", PATTERN ^ 0x3L, 12, true, 1, 1);
        String broken = PhotoMedia.add("DCIM/Camera", "broken.png", PATTERN, 0, false, 1, 1);
        // Truncates broken to zero bytes, so no picture can be read from it, and it ends up alone.
        new java.io.FileOutputStream(broken).close();

        List<List<PhotoCleanInfo>> groups = PhotoUtils.getAllSimilarPhotoInfos(TestSupport.app(),
                photos(a, far, near, broken));

        // Groups come in the order of their first member, and near joins a's group even though far
        // is listed before it.
        assertEquals(Arrays.asList(Arrays.asList(a, near), Arrays.asList(far), Arrays.asList(broken)),
                paths(groups));
        // measured fingerprints are stored for the next time
        assertEquals(PhotoUtils.getInfoStrByPath(near), dao.selectPxStrInfoByPath(near));
    }

    @Test
    public void storedFingerprintsAreUsedInsteadOfThePixels() throws Exception {
        String a = PhotoMedia.add("DCIM/Camera", "a.png", PATTERN, 0, false, 1, 1);
        String b = PhotoMedia.add("DCIM/Camera", "b.png", ~PATTERN, 0, false, 1, 1);
        // b's pixels are the inverse of a's, but with a's fingerprint stored for b the two group
        // together, so the stored value wins over the file.
        dao.add(b, PhotoUtils.getInfoStrByPath(a));

        assertEquals(Arrays.asList(Arrays.asList(a, b)),
                paths(PhotoUtils.getAllSimilarPhotoInfos(TestSupport.app(), photos(a, b))));
    }

    @Test
    public void homeScreenMeasuresTheCameraPhotosOnly() throws Exception {
        String photo = PhotoMedia.add("DCIM/Camera", "a.png", PATTERN, 0, false, 1, 1);
        String screenshot = PhotoMedia.add("Pictures/Screenshots", "s.png", PATTERN, 0, false, 1, 1);

        TestSupport.startHome();
        // The home screen measures in the background, so the test polls until the camera photo's
        // fingerprint is stored.
        TestSupport.waitFor(() -> !dao.selectPxStrInfoByPath(photo).isEmpty());

        assertEquals(PhotoUtils.getInfoStrByPath(photo), dao.selectPxStrInfoByPath(photo));
        // The screenshot has the same pattern but is never stored, so the home screen skips that
        // folder.
        assertEquals("", dao.selectPxStrInfoByPath(screenshot));
    }

    @Test
    public void theStoredListCanBeSetAgain() {
        PhotoCleanManager manager = PhotoCleanManager.instance();
        // Feeding the manager's own list back in leaves two entries, neither emptied nor doubled.
        manager.setPhotoCleanInfos(photos("a.png", "b.png"));
        manager.setPhotoCleanInfos(manager.getAllPhotoCleans());
        assertEquals(2, manager.getAllPhotoCleans().size());
        // A newly built PhotoCleanManager also sees both entries, so the list outlives one
        // instance.
        assertEquals(2, new PhotoCleanManager().getAllPhotoCleans().size());
    }

    /**
     * Builds infos with only a path set, which is all the grouping and manager checks use.
     */
    private static List<PhotoCleanInfo> photos(String... paths) {
        List<PhotoCleanInfo> photos = new ArrayList<>();
        for (String path : paths) {
            PhotoCleanInfo info = new PhotoCleanInfo();
            info.setPath(path);
            photos.add(info);
        }
        return photos;
    }

    /**
     * Maps groups to their paths, so assertions compare plain nested lists.
     */
    private static List<List<String>> paths(List<List<PhotoCleanInfo>> groups) {
        List<List<String>> paths = new ArrayList<>();
        for (List<PhotoCleanInfo> group : groups) {
            List<String> row = new ArrayList<>();
            for (PhotoCleanInfo info : group) {
                row.add(info.getPath());
            }
            paths.add(row);
        }
        return paths;
    }
}
