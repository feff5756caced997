package com.gallabex.cleaner.booster.software;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab "uninstall": the user's apps (no system apps) from the home screen's scan. Uninstall asks
 * Android to remove each checked app; apps that are gone leave the list when the screen returns.
 * The move button hands over to SoftManagerActivity's move tabs.
 */
public class SoftwareUnloadFragment extends BaseSoftwareFragment {

    private OnFragmentClickListener mOnFragmentClickListener;

    public interface OnFragmentClickListener {
        void onMyBottonClick(View view);
    }

    public void setOnFragmentClickListener(OnFragmentClickListener onFragmentClickListener) {
        mOnFragmentClickListener = onFragmentClickListener;
    }

    @Override
    protected void initView() {
        btnMoveApp.setVisibility(View.VISIBLE);
        btnAction.setText(R.string.software_unload);
        btnMoveApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFragmentClickListener != null) {
                    mOnFragmentClickListener.onMyBottonClick(view);
                }
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One uninstall prompt per checked app; the system stacks them.
                for (AppInfo appInfo : mAppInfos) {
                    if (appInfo.isSelected) {
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.packageName)));
                    }
                }
            }
        });
        loadData(Constants.MAIN_OK_LIST_OVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the apps the uninstall prompts removed.
        Iterator<AppInfo> iterator = mAppInfos.iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            if (!TCommonUtils.isInstalled(mContext, iterator.next().packageName)) {
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            onListChanged();
        }
    }

    @Override
    protected boolean isCheckable() {
        return true;
    }

    @Override
    protected List<AppInfo> readList() {
        List<AppInfo> appInfos = new ArrayList<>();
        for (AppInfo appInfo : new ArrayList<>(SmallCleanerMainActivity.appInfoProvide)) {
            if (!appInfo.isSystemApp) {
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }
}
