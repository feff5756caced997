package com.gallabex.cleaner.booster.view.photoview;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader options of the full-screen photo pagers.
 */
public class ImageLoaderOptions {

    // local files: cached in memory only, decoded no larger than the screen
    public static DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
