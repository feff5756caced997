package com.gallabex.cleaner.booster.view.photoview;

import android.widget.ImageView;

/**
 * Pinch-zoom for a plain ImageView; the work is done by the PhotoView library's attacher.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
