/*
 * Static file helpers: size text, recursive deletion and one shared FileCache. deleteFileAndDir
 * returns early on a null or empty path and otherwise hands the file to deleteFile, which empties
 * directories depth first before deleting them.
 */
package com.gallabex.cleaner.booster.utils;

import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.utils.file.FileCache;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    private static FileCache mFileCache;

    /**
     * Number then unit letters with no space, at most two decimals: "0B", "512KB", "12.34MB".
     * The decimal point is always '.'.
     */
    public static String formatFileSize(long size) {
        // The "#.##" pattern drops trailing zeros: 1536 gives 1536 / 1024.0 = 1.5, so "1.5KB";
        // 1048576 gives "1MB".
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除文件或整个目录，返回是否已不存在
     */
    public static boolean deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // is null when the directory can't be read.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Also true when the file did not exist to begin with; failures of the children count only
        // through this file's own result.
        return file.delete() || !file.exists();
    }

    /**
     * 删除路径上的文件或目录（连同内容），path为空时什么都不做
     */
    public static void deleteFileAndDir(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * 删除图片文件
     */
    public static void deleteBitmapByFilePath(String path) {
        // The result of delete is ignored, so a failed delete goes unnoticed.
        new File(path).delete();
    }

    /**
     * 应用files目录下的文件缓存，第一次调用时创建
     */
    public static synchronized FileCache getFileCache() {
        // The method is synchronized, so concurrent first calls still create a single cache.
        if (mFileCache == null) {
            mFileCache = new FileCache(CleanerApplication.getContext(), "filecache");
        }
        return mFileCache;
    }
}
