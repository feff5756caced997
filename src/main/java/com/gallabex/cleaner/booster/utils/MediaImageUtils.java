/*
 * Image rows are found and removed by their DATA path. getAllCameraPhotoPaths filters the query
 * result by folder name, and deleteByInfos calls deleteByPath once per PhotoCleanInfo.
 */
package com.gallabex.cleaner.booster.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallabex.cleaner.booster.model.PhotoCleanInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes rows of the MediaStore image table.
 */
public class MediaImageUtils {

    /**
     * Paths of all images whose folder is named "Camera" (any case), newest first.
     */
    public static List<String> getAllCameraPhotoPaths(Context context) {
        List<String> paths = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // Only the DATA column is requested, so column 0 is the path.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // When the query returns null, the result is an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    File parentFile = new File(path).getParentFile();
                    // Only the direct parent's name counts: "/DCIM/Camera/a.jpg" matches,
                    // "/DCIM/Camera/old/a.jpg" does not.
                    if (parentFile != null && "camera".equals(parentFile.getName().toLowerCase())) {
                        paths.add(path);
                    }
                }
            }
            cursor.close();
        }
        return paths;
    }

    //删除一张图片在媒体库中的记录
    public static void deleteByPath(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteByInfos(Context context, List<PhotoCleanInfo> infos) {
        // Each path is handled by its own call, so one failed delete does not stop the rest.
        for (int i = 0; i < infos.size(); i++) {
            deleteByPath(context, infos.get(i).getPath());
        }
    }
}
