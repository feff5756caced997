/*
 * Feeds a ListView from an AppInfo list that the caller owns and changes in place; getCount and
 * getView read that list on every call, so the caller must call notifyDataSetChanged after any
 * change. Rows are recycled: a ViewHolder kept in the row's tag caches the five child views, and
 * getView sets all five on each call.
 */
package com.gallabex.cleaner.booster.software;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.software.model.AppInfo;

import java.util.List;

/**
 * One row per app or installation package: icon, name, size, and for a package its version and
 * whether it is installed. The checkbox only shows the isSelected flag; the list's item click
 * flips it.
 */
public class SoftwareAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppInfo> mAppInfos;
    /**
     * Fixed at construction; shows or hides the checkbox on every row.
     */
    private boolean mCheckable;

    /**
     * The list is held by reference, not copied.
     */
    public SoftwareAdapter(Context context, List<AppInfo> appInfos, boolean checkable) {
        mContext = context;
        mAppInfos = appInfos;
        mCheckable = checkable;
    }

    @Override
    public int getCount() {
        return mAppInfos.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return mAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when rows are removed; ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // lookups are cached in a new holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_software_app, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_app_size);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_app_desc);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_app_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo appInfo = mAppInfos.get(position);
        // Every field is set again because a recycled row still shows the previous item's values.
        holder.ivIcon.setImageDrawable(appInfo.icon);
        holder.tvName.setText(appInfo.appName);
        holder.tvSize.setText(Formatter.formatFileSize(mContext, appInfo.size));
        // Only installation packages carry a version.
        if (appInfo.versionName != null) {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(String.format(mContext.getString(R.string.apk_version), appInfo.versionName)
                    + "  " + mContext.getString(appInfo.isInstalled ? R.string.apk_installed : R.string.apk_not_installed));
        } else {
            // Without GONE here, an installed app could show a version text left over from a
            // recycled package row.
            holder.tvDesc.setVisibility(View.GONE);
        }
        holder.cbSelect.setVisibility(mCheckable ? View.VISIBLE : View.GONE);
        // Set even when the box is hidden, so a page that turns checkable never shows a stale
        // state.
        holder.cbSelect.setChecked(appInfo.isSelected);
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvSize;
        TextView tvDesc;
        CheckBox cbSelect;
    }
}
