package com.gallabex.cleaner.booster.software;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installation packages (.apk files) on external storage.
 */
public class FileUtils {

    /**
     * Paths of every .apk file under the external storage directory, searched through all
     * folders. Folders that cannot be read are skipped.
     */
    public List<String> getAllFile() {
        List<String> apkPaths = new ArrayList<>();
        findApk(Environment.getExternalStorageDirectory(), apkPaths);
        return apkPaths;
    }

    private void findApk(File dir, List<String> apkPaths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findApk(file, apkPaths);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                apkPaths.add(file.getAbsolutePath());
            }
        }
    }
}
