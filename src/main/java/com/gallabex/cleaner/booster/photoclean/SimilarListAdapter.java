/*
 * Lists groups of similar photos, one row per group, with the group's date above a nested grid.
 * Each bind builds a new ChildAdapter for the group's inner grid and relays its callbacks. It adds
 * the group position, so the listener receives the group and child indexes together. The date
 * comes from the first photo in the group.
 */
package com.gallabex.cleaner.booster.photoclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimilarListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; each inner list is one group, which the ChildAdapter built for its row
     * copies.
     */
    private List<List<PhotoCleanInfo>> mListInfos;
    /**
     * Holds only the child adapter made by the latest getView call.
     */
    private ChildAdapter adapter;
    private onSimilarPictureClickedListener mListener;

    public void setOnSimilarPictureClickedListener(onSimilarPictureClickedListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public SimilarListAdapter(Context context, List<List<PhotoCleanInfo>> listInfos) {
        this.mContext = context;
        this.mListInfos = listInfos;
    }

    @Override
    public int getCount() {
        if (mListInfos != null) {
            return mListInfos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mListInfos != null) {
            return mListInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_similar, null);
            holder.gvSimilarPhotos = (NoScrollGridView) convertView
                    .findViewById(R.id.gv_similar_photos);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final List<PhotoCleanInfo> listInfos = mListInfos.get(position);
            // An empty group makes get(0) throw; the catch below swallows it, and the row keeps
            // whatever date and grid it showed before.
            long takeTime = listInfos.get(0).getTakeTime();
            Date d = new Date();
            d.setTime(takeTime);
            // Formatted in the device's default time zone, so the same takeTime can show a
            // different day elsewhere.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            holder.tvTime.setText(dateFormat.format(d));
            // A fresh child adapter per bind means a recycled row never keeps the previous group's
            // grid data.
            adapter = new ChildAdapter(mContext, listInfos, holder.gvSimilarPhotos);
            holder.gvSimilarPhotos.setAdapter(adapter);
            // position is this row's group index, captured here; the child's own index is passed
            // through unchanged.
            adapter.setOnPictureClickedListener(new ChildAdapter.onPictureClickedListener() {

                @Override
                public void onShowDetialsClicked(int postion) {
                    if (mListener != null) {
                        mListener.onShowSimilarDetialsClicked(position, postion);
                    }

                }

                @Override
                public void onSelectedClicked(int clildPosition, boolean checed) {
                    if (mListener != null) {
                        mListener.onSimilarSelectedClicked(position, clildPosition, checed);
                    }
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    private static class ViewHolder {
        private NoScrollGridView gvSimilarPhotos;
        private TextView tvTime;
    }

    public interface onSimilarPictureClickedListener {
        void onShowSimilarDetialsClicked(int groupPosition, int childPosition);

        void onSimilarSelectedClicked(int groupPosition, int childPosition, boolean checed);
    }
}
