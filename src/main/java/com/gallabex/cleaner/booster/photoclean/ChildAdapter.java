/*
 * Binds one group of PhotoCleanInfo items to grid cells, each showing a thumbnail and a check box.
 * getView inflates or reuses a cell and sizes its image to half the screen width less a margin. It
 * then asks NativeImageLoader for the bitmap and shows a placeholder until one arrives. A tap on
 * the image reports the position through onPictureClickedListener, and a tap on the check area
 * flips the item's checked flag in place and reports the new state. All cells share one measured
 * size point that is handed to the loader.
 */
package com.gallabex.cleaner.booster.photoclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.utils.NativeImageLoader;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.PictureImageView;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter extends BaseAdapter {

    /**
     * The adapter's own list, but its elements are the caller's PhotoCleanInfo objects, so
     * toggling a check here changes them for the caller as well.
     */
    private List<PhotoCleanInfo> mInfos;
    protected LayoutInflater mInflater;
    private GridView mGridView;
    private Context mContext;
    private onPictureClickedListener mListener;
    /**
     * One size shared by every cell: each image view's measure callback overwrites it and each
     * load passes it to the loader, so it stays 0,0 until some cell has been measured.
     */
    private Point mPoint = new Point(0, 0);

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setOnPictureClickedListener(onPictureClickedListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public ChildAdapter(Context mContext, List<PhotoCleanInfo> listInfos, GridView mGridView) {
        this.mContext = mContext;
        this.mGridView = mGridView;
        this.mInflater = LayoutInflater.from(mContext);
        // The list is copied, so adding or removing items in the caller's list does not change
        // getCount until refreshItemData is called.
        mInfos = new ArrayList<>();
        if (listInfos != null) {
            mInfos.addAll(listInfos);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshItemData(List<PhotoCleanInfo> listInfos) {
        // Null leaves the current data and the grid unchanged.
        if (listInfos != null) {
            mInfos.clear();
            mInfos.addAll(listInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (mInfos != null) {
            return mInfos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mInfos != null) {
            return mInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        final ViewHolder viewHolder;
        final PhotoCleanInfo item = mInfos.get(position);
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.grid_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (PictureImageView) rowView.findViewById(R.id.child_image);
            viewHolder.mCheckBox = (CheckBox) rowView.findViewById(R.id.child_checkbox);
            viewHolder.rlChecks = (RelativeLayout) rowView.findViewById(R.id.rl_checks);
            // Cell height is half of the screen width minus 45 dp; for a 1080 px screen where
            // dip2px gives 135, that is (1080 - 135) / 2 = 472 px.
            int itemSize = (TCommonUtils.getScreenWidth(mContext) - TCommonUtils.dip2px(mContext, 45.0F)) / 2;
            ViewGroup.LayoutParams params = viewHolder.mImageView.getLayoutParams();
            params.height = itemSize;
            viewHolder.mImageView.setLayoutParams(params);
            viewHolder.mImageView.setOnMeasureListener(new PictureImageView.OnMeasureListener() {

                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
            // A reused cell may still show the previous item's bitmap, so it is reset to the
            // placeholder before the new load.
            viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        if (item != null) {
            if (!TextUtils.isEmpty(item.getPath())) {
                // The path tag lets the load callback find this image view in the grid later; if
                // the cell has since been reused for another path, no view with this tag is found
                // and nothing is set.
                viewHolder.mImageView.setTag(item.getPath());
                viewHolder.mCheckBox.setChecked(item.isChecked());
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(item.getPath(), mPoint,
                        new NativeImageLoader.NativeImageCallBack() {

                            @Override
                            public void onImageLoader(Bitmap bitmap, String path) {
                                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                                if (bitmap != null && mImageView != null) {
                                    mImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                // A non-null return is shown at once; otherwise the placeholder stays until the
                // callback supplies a bitmap.
                if (bitmap != null) {
                    viewHolder.mImageView.setImageBitmap(bitmap);
                } else {
                    viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
                }
                // position is captured at bind time, so each rebind replaces these listeners with
                // ones for the new position.
                viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onShowDetialsClicked(position);
                        }
                    }
                });
                viewHolder.rlChecks.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mInfos != null) {
                            // The model is updated first, then the check box, then the listener,
                            // so the listener sees the item already in its new state.
                            boolean preChecked = mInfos.get(position).isChecked();
                            mInfos.get(position).setChecked(!preChecked);
                            viewHolder.mCheckBox.setChecked(!preChecked);
                            if (mListener != null) {
                                mListener.onSelectedClicked(position, !preChecked);
                            }
                        }
                    }
                });
            }
        }
        return rowView;
    }

    public static class ViewHolder {
        public PictureImageView mImageView;
        public CheckBox mCheckBox;
        public RelativeLayout rlChecks;
    }

    public interface onPictureClickedListener {
        void onShowDetialsClicked(int position);

        void onSelectedClicked(int position, boolean checed);
    }
}
