package com.gallabex.cleaner.booster.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns photopx.db, a single table of path and pxinfo pairs.
 */
public class PhotoInfoDAOHelper extends SQLiteOpenHelper {
    private static PhotoInfoDAOHelper mInstance = null;

    /**
     * The database that the provider uses as its underlying data store
     */
    private static final String DB_NAME = "photopx.db";

    /**
     * The database version
     */
    private static final int DB_VERSION = 1;

    public static final String TAG = "DatabaseHelper";

    /**
     * Creates a helper object for the given context and the photo info database.
     */
    public PhotoInfoDAOHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 单实例
     */
    public static PhotoInfoDAOHelper getInstance(final Context context) {
        if (mInstance == null) {
            synchronized (PhotoInfoDAOHelper.class) {
                if (mInstance == null) {
                    mInstance = new PhotoInfoDAOHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should
     * happen.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        // Two untyped-length text columns with no primary key or unique constraint, so duplicate
        // paths are allowed.
        sb.append("CREATE TABLE IF NOT EXISTS photopxtable");
        sb.append("(").append("path varchar").append(",").append("pxinfo varchar").append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Called when the database needs to be upgraded
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
