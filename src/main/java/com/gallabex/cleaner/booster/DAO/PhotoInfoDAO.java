/*
 * Stores and reads a pixel-info string for each image file path in the photopxtable table, through
 * the single shared PhotoInfoDAOHelper. Each method opens the database from the helper and runs
 * one insert, delete or query. add, deleteByPath and selectPxStrInfoByPath catch exceptions and
 * report failure as false or an empty string. The table has no key, so one path can have several
 * rows.
 */
package com.gallabex.cleaner.booster.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

/***
 * 用来存放图片信息的DAO，目前存放的一张图片的信息包括
 * String path; // 图片路径
 * String pxInfo; // 图片的px信息
 */
public class PhotoInfoDAO {
    public PhotoInfoDAOHelper dbOpenHelper;

    private Context mContext;

    public PhotoInfoDAO(Context context) {
        dbOpenHelper = PhotoInfoDAOHelper.getInstance(context);
        mContext = context;
    }

    /**
     * Returns true only for a positive row id: SQLiteDatabase.insert gives -1 when it fails, and
     * an exception leaves insert at 0, so both cases give false.
     */
    public boolean add(String path, String pxInfo) {
        long insert = 0;
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("pxinfo", pxInfo);
            insert = db.insert("photopxtable", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insert > 0;
    }

    //删除一条记录
    public boolean deleteByPath(String path) {
        boolean flag = true;
        int del = 0;
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            // Removes every row with this path at once. If nothing matched or an exception was
            // thrown, del stays at most 0 and the method returns false.
            del = db.delete("photopxtable", "path=?", new String[]{path});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (del <= 0) {
            flag = false;
        }
        return flag;
    }

    //根据path，获取px信息
    public String selectPxStrInfoByPath(String path) {
        // An empty or null path, no matching row, and a failed query all return this same empty
        // string.
        String pxInfo = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                Cursor cursor = db.query("photopxtable", new String[]{"pxinfo"}, "path=?", new String[]{path}, null, null, null);
                if (cursor != null) {
                    // Only the first matching row is read when several rows share the path.
                    if (cursor.moveToFirst()) {
                        pxInfo = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pxInfo;
    }

    /**
     * Logs every row at error level. Unlike the other methods, it catches no exceptions.
     */
    public void showAllInfo() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.query("photopxtable", new String[]{"path", "pxinfo"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String pxInfo = cursor.getString(1);
                Log.e("PhotoInfoDao", "path=" + path + ",pxInfo=" + pxInfo);
            }
            cursor.close();
        }
    }
}
