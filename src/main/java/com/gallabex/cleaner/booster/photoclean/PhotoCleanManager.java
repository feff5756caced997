/*
 * Keeps one process-wide list of PhotoCleanInfo and persists it as a JSON string in the FileUtils
 * file cache. The list is loaded once, when the singleton is built, and saved each time
 * setPhotoCleanInfos replaces it. A missing cache or unparsable JSON leaves it empty.
 */
package com.gallabex.cleaner.booster.photoclean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.file.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

public class PhotoCleanManager {
    private static final String kPhotoCleanFileName = "kPhotoCleanFileName";
    private static final String TAG = "PhotoCleanManager";
    private static PhotoCleanManager instance = null;
    /**
     * The live list handed out by getAllPhotoCleans; loading may replace it with the list Gson
     * builds.
     */
    private List<PhotoCleanInfo> items = null;

    public PhotoCleanManager() {
        items = new ArrayList<>();
        unArchivePhotoCleanInfos();
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance and running the load.
     */
    public static PhotoCleanManager instance() {
        if (instance == null) {
            synchronized (PhotoCleanManager.class) {
                if (instance == null) {
                    instance = new PhotoCleanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers' changes stay in memory but are not saved
     * until setPhotoCleanInfos runs.
     */
    public List<PhotoCleanInfo> getAllPhotoCleans() {
        return items;
    }

    /**
     * Null is ignored. Otherwise the list is replaced and written to the cache at once. The given
     * list is copied first, so it may be the one from getAllPhotoCleans.
     */
    public void setPhotoCleanInfos(List<PhotoCleanInfo> listInfos) {
        if (listInfos != null) {
            List<PhotoCleanInfo> copy = new ArrayList<>(listInfos);
            items.clear();
            items.addAll(copy);
            savePhotoCleanInfosToDataFile();
        }
    }

    private void unArchivePhotoCleanInfos() {
        Object object = deserializeInfoByCacheObject(kPhotoCleanFileName);
        if (object != null) {
            try {
                String json = (String) object;
                Gson gson = new Gson();
                // If fromJson throws, this assignment never happens, so items keeps the empty list
                // made in the constructor.
                items = gson.fromJson(json, new TypeToken<ArrayList<PhotoCleanInfo>>() {
                }.getType());
                if (items != null) {
                    Log.e(TAG, "PhotoCleanManagerunArchivePhotoCleanInfos size:" + items.size());
                } else {
                    // Gson returns null for JSON text such as null, so an empty list is
                    // substituted to keep items non-null.
                    items = new ArrayList<PhotoCleanInfo>();
                }
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "PhotoCleanManagerunarchive error:" + e.toString());
            }
        }
    }

    private void savePhotoCleanInfosToDataFile() {
        // With no file cache the save is skipped silently; any failure during serializing or
        // writing is only logged.
        if (items != null && FileUtils.getFileCache() != null) {
            try {
                Log.e(TAG, "保存数据");
                Gson gson = new Gson();
                String json = gson.toJson(items);
                FileUtils.getFileCache().put(kPhotoCleanFileName, json, new ObjectSerializer());
            } catch (Exception e) {
                Log.e(TAG, "savePhotoCleanInfosToDataFile: " + e);
                e.printStackTrace();
            }

        }
    }

    private Object deserializeInfoByCacheObject(String cacheKey) {
        Object data = null;
        try {
            // A null or empty key, a missing cache or any read exception all yield null, which the
            // loader treats as no saved data.
            if (cacheKey == null || cacheKey.length() == 0) {
                return null;
            }
            if (FileUtils.getFileCache() != null) {
                data = FileUtils.getFileCache().get(cacheKey, new ObjectSerializer());
            }
        } catch (Exception e) {
            Log.v(TAG, "PhotoCleanManagerdeserializeAblumCacheObject error:" + e.toString());
        }
        if (data == null) {
            Log.v(TAG, "PhotoCleanManagerdeserializeAblumCacheObject is null");
        }
        return data;
    }
}
