/*
 * Persists objects as one file per id under a root directory, using whatever serializer the caller
 * passes to put and get. put, get and remove are synchronized on the instance, so calls on one
 * FileCache never interleave; separate instances over the same directory share no lock. Failures
 * are printed rather than thrown. A failed put is therefore silent, and a failed get returns null,
 * the same as a missing id.
 */
package com.gallabex.cleaner.booster.utils.file;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache extends Cache {

    protected String rootDir;

    public FileCache(Context context, String cacheDirTail) {
        rootDir = createRootDir(context, cacheDirTail);
    }

    public FileCache(String rootDir) {
        this.rootDir = rootDir;
    }

    protected String createRootDir(Context context, String cacheDirTail) {
        // The directory sits under the app's private files dir, so tail "apk" gives
        // "<filesDir>/apk". The mkdirs result is not checked, so a failure only shows later as a
        // printed error in put.
        String rootDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + cacheDirTail;

        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return rootDir;
    }

    public String getFileCacheAbsoutePath() {
        return rootDir;
    }

    @Override
    public synchronized void put(String id, Object object, CacheSerializer serializer) {
        // The id is used unchanged as the file name, so it must be a valid name. Opening the
        // output stream truncates the file, replacing any earlier entry for that id.
        File f = new File(rootDir + "/" + id);

        BufferedOutputStream bos = null;
        try {
            f.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(f));
            serializer.serializeToOutputStream(bos, object);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public synchronized Object get(String id, CacheSerializer serializer) {
        File f = new File(rootDir + "/" + id);

        BufferedInputStream bis = null;
        Object obj = null;
        try {
            if (f.exists()) {
                bis = new BufferedInputStream(new FileInputStream(f));
                obj = serializer.deserializeFromInputStream(bis);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
        }
        return obj;
    }

    @Override
    public synchronized void remove(String id) {
        File f = new File(rootDir + "/" + id);
        if (f.exists()) {
            f.delete();
        }
    }

}
