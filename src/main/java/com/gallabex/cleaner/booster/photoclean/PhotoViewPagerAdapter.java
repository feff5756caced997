/*
 * Supplies ViewPager pages that each show one photo with pinch zoom. Every page is a fresh
 * ImageView wrapped by PhotoViewAttacher and filled from the photo's file path through Universal
 * Image Loader. The view itself is the page key, and pages are rebuilt on every data change.
 */
package com.gallabex.cleaner.booster.photoclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.view.photoview.ImageLoaderOptions;
import com.gallabex.cleaner.booster.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept, not copied, so removals there show up after notifyDataSetChanged.
     */
    private List<PhotoCleanInfo> arrList;
    private Context mContext;

    public PhotoViewPagerAdapter(Context context, List<PhotoCleanInfo> arrList,
            FragmentManager fragmentManager) {
        this.arrList = arrList;
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgThumbnail = new ImageView(CleanerApplication.getContext());
        // The attacher is created before the image arrives, so it must be refreshed when loading
        // finishes.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imgThumbnail);
        // The path is prefixed with the file scheme because the loader takes URIs, not bare paths.
        ImageLoader.getInstance().displayImage("file://" + arrList.get(position).getPath(),
                imgThumbnail, ImageLoaderOptions.pager_options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Recomputes the zoom state for the newly set bitmap; until then the
                        // attacher works from the empty view.
                        attacher.update();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        container.addView(imgThumbnail);
        return imgThumbnail;
    }

    @Override
    public int getCount() {
        if (arrList != null) {
            return arrList.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so removed photos do not linger.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the ImageView itself, matching what instantiateItem returns.
        return view == object;
    }

}
