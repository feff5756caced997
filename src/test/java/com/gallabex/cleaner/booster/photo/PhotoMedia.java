/*
 * Provides the device side of the photo tests. install registers an in-memory image provider under
 * the MediaStore authority and clears the photo singletons by reflection. add draws an 8x8 grid
 * picture into a PNG under the app's files folder and inserts its row. inMediaStore and find let
 * tests check results in the store and in the view tree. install must come before add, because
 * each call creates a new, empty provider.
 */
package com.gallabex.cleaner.booster.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.gallabex.cleaner.booster.DAO.PhotoInfoDAOHelper;
import com.gallabex.cleaner.booster.TestSupport;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The device's part for the photo tests: a MediaStore image table under authority "media", and
 * image files the tests write into it.
 */
public final class PhotoMedia {

    /** Cells of the 8x8 pattern that a picture draws bright. */
    static final long PATTERN = 0x5AC3_0FF0_936C_A55AL;

    private PhotoMedia() {
    }

    /** Installs the provider and forgets the photo singletons of earlier tests. */
    static void install() throws Exception {
        // Registered under authority "media", which MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // uses, so the app's resolver calls reach Provider.
        Robolectric.buildContentProvider(Provider.class).create("media");
        // Clearing the static instance fields makes the next access build new objects instead of
        // reusing state from an earlier test.
        setStatic(PhotoInfoDAOHelper.class, "mInstance");
        setStatic(PhotoCleanManager.class, "instance");
    }

    /**
     * Nulls a private static field through reflection, and throws if no field has that name.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Writes a 160x120 PNG in folder dir, bright where pattern has a bit set, every grey raised by
     * shift, with a small spot when spot is true; registers it with the given MediaStore size.
     */
    static String add(String dir, String name, long pattern, int shift, boolean spot, long size, long taken)
            throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Cells run row by row: cell % 8 is the column (20 px wide), cell / 8 is the row (15 px
        // high), and bit number cell of pattern picks the grey. Cell 9, for example, is column 1,
        // row 1, the rectangle from 20,15 to 40,30.
        for (int cell = 0; cell < 64; cell++) {
            // shift moves both greys alike: 10 gives 200 and 60, and -10 gives 180 and 40.
            int grey = ((pattern >>> cell) & 1) == 1 ? 190 + shift : 50 + shift;
            paint.setColor(Color.rgb(grey, grey, grey));
            canvas.drawRect(cell % 8 * 20, cell / 8 * 15, cell % 8 * 20 + 20, cell / 8 * 15 + 15, paint);
        }
        if (spot) {
            // The red spot has radius 5 around point 30,30, so it crosses the edge between rows 1
            // and 2 of column 1.
            paint.setColor(Color.RED);
            canvas.drawCircle(30, 30, 5, paint);
        }
        // Files go under the app's own files directory, with dir as a subfolder path that is
        // created when missing.
        File file = new File(TestSupport.app().getFilesDir(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the greys read back are exactly the ones drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // size is stored as given and has nothing to do with the PNG's real length; the tests'
        // expected totals use this value.
        values.put(MediaStore.Images.Media.SIZE, size);
        TestSupport.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** Whether MediaStore still has a row for path. */
    static boolean inMediaStore(String path) {
        try (Cursor c = TestSupport.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            // Any matching row counts, and the query goes through the same Provider.
            return c.getCount() > 0;
        }
    }

    /** The n-th visible descendant of root that has the given id, in drawing order. */
    static View find(View root, int id, int n) {
        // A one-element array serves as one counter shared by every level of the recursion,
        // counting matches down from n.
        int[] count = {n};
        return find(root, id, count);
    }

    private static View find(View view, int id, int[] count) {
        // An invisible view hides its whole subtree, so nothing under it is counted.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view is tested before its children, so a parent comes before its descendants. The
        // decrement happens only on a match: for n = 1 the first match turns 1 into 0 and is
        // passed over, and the second match finds 0 and is returned.
        if (view.getId() == id && count[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Media provider backed by one images table with MediaStore's column names. Every call ignores
     * the Uri it gets.
     */
    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which is lost along with the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
                    + " datetaken INTEGER, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the Uri. SQLiteDatabase.insert gives -1 when the insert
            // fails.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // Answers the same type for every Uri.
            return "image/*";
        }
    }
}
