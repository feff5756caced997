package com.gallabex.cleaner.booster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo fingerprints (an average hash of an 8x8 grey thumbnail) and grouping of similar photos.
 */
public class PhotoUtils {

    private static final int HASH_SIZE = 8;
    /**
     * Two fingerprints at most this many bits apart are similar photos.
     */
    private static final int SIMILAR_DISTANCE = 5;

    /**
     * The fingerprint of a photo: 64 characters '0'/'1', one per cell of an 8x8 grid, '1' where the
     * cell's mean grey is at least the mean of all cells. "" when the file cannot be decoded.
     */
    public static String getInfoStrByPath(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(photoPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        // Only a small copy is decoded, at least 64 px on its shorter side when the photo allows.
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= HASH_SIZE * 8) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(photoPath, options);
        if (bitmap == null) {
            return "";
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();

        // mean grey of each cell
        long[] cells = new long[HASH_SIZE * HASH_SIZE];
        long[] counts = new long[HASH_SIZE * HASH_SIZE];
        for (int y = 0; y < h; y++) {
            int row = y * HASH_SIZE / h;
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                int cell = row * HASH_SIZE + x * HASH_SIZE / w;
                cells[cell] += grey;
                counts[cell]++;
            }
        }
        long sum = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = counts[i] > 0 ? cells[i] / counts[i] : 0;
            sum += cells[i];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            sb.append(cells[i] * cells.length >= sum ? '1' : '0');
        }
        return sb.toString();
    }

    /**
     * BitmapFactory.decodeFile, reading the file through a stream of our own; null when it can't be
     * read.
     */
    static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Number of differing positions of two fingerprints, or -1 when they can't be compared.
     */
    private static int getDistance(String info1, String info2) {
        if (TextUtils.isEmpty(info1) || TextUtils.isEmpty(info2) || info1.length() != info2.length()) {
            return -1;
        }
        int distance = 0;
        for (int i = 0; i < info1.length(); i++) {
            if (info1.charAt(i) != info2.charAt(i)) {
                distance++;
            }
        }
        return distance;
    }

    private static boolean isSimilar(String info1, String info2) {
        int distance = getDistance(info1, info2);
        return distance >= 0 && distance <= SIMILAR_DISTANCE;
    }

    /**
     * Groups the photos: each photo not yet grouped starts a group, and every later photo similar to
     * it joins that group. Groups and the photos in them keep the order of photos; a photo with no
     * similar one is a group of its own. Fingerprints come from PhotoInfoDAO; missing ones are
     * computed and stored.
     */
    public static List<List<PhotoCleanInfo>> getAllSimilarPhotoInfos(Context ctx, List<PhotoCleanInfo> photos) {
        List<List<PhotoCleanInfo>> groups = new ArrayList<>();
        PhotoInfoDAO dao = new PhotoInfoDAO(ctx);
        String[] infos = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            String path = photos.get(i).getPath();
            infos[i] = dao.selectPxStrInfoByPath(path);
            if (TextUtils.isEmpty(infos[i])) {
                infos[i] = getInfoStrByPath(path);
                if (!TextUtils.isEmpty(infos[i])) {
                    dao.add(path, infos[i]);
                }
            }
        }
        boolean[] grouped = new boolean[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            List<PhotoCleanInfo> group = new ArrayList<>();
            group.add(photos.get(i));
            grouped[i] = true;
            for (int j = i + 1; j < photos.size(); j++) {
                if (!grouped[j] && isSimilar(infos[i], infos[j])) {
                    group.add(photos.get(j));
                    grouped[j] = true;
                }
            }
            groups.add(group);
        }
        return groups;
    }
}
