package com.gallabex.cleaner.booster.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files as thumbnails on worker threads and keeps them in a memory cache.
 */
public class NativeImageLoader {

    private static NativeImageLoader mInstance = new NativeImageLoader();
    private LruCache<String, Bitmap> mMemoryCache;
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(2);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        // an eighth of the heap, counted in KB
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * Returns the cached thumbnail of path, or null; then the file is decoded off the main thread to
     * about the size of mPoint (full size while mPoint is still 0x0) and the callback gets it on the
     * main thread.
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        final int width = mPoint.x;
        final int height = mPoint.y;
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = decodeThumbBitmapForFile(path, width, height);
                if (mBitmap != null) {
                    mMemoryCache.put(path, mBitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.onImageLoader(mBitmap, path);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        PhotoUtils.decodeFile(path, options);
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        options.inJustDecodeBounds = false;
        return PhotoUtils.decodeFile(path, options);
    }

    /**
     * The largest power of two that keeps the image at least the view's size.
     */
    private int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        if (viewWidth <= 0 || viewHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= viewWidth
                && options.outHeight / (inSampleSize * 2) >= viewHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
