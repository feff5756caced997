package com.gallabex.cleaner.booster.software;

import android.view.View;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab "package manager": the installation packages the home screen found, each with the name and
 * version read from the file and whether its app is installed. Delete removes the checked files.
 */
public class PackageManagerFragment extends BaseSoftwareFragment {

    @Override
    protected void initView() {
        btnMoveApp.setVisibility(View.GONE);
        btnAction.setText(R.string.delete);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<AppInfo> iterator = mAppInfos.iterator();
                while (iterator.hasNext()) {
                    AppInfo apkInfo = iterator.next();
                    // A file that could not be deleted stays listed.
                    if (apkInfo.isSelected && new File(apkInfo.apkPath).delete()) {
                        iterator.remove();
                    }
                }
                onListChanged();
            }
        });
        loadData(Constants.MAIN_OK_LIST_OVER_PACKAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An app may have been installed or uninstalled meanwhile.
        for (AppInfo apkInfo : mAppInfos) {
            if (apkInfo.packageName != null) {
                apkInfo.isInstalled = TCommonUtils.isInstalled(mContext, apkInfo.packageName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isCheckable() {
        return true;
    }

    @Override
    protected List<AppInfo> readList() {
        List<AppInfo> apkInfos = new ArrayList<>();
        for (String path : new ArrayList<>(SmallCleanerMainActivity.apklist)) {
            apkInfos.add(AppInfoProvider.getApkInfo(mContext, path));
        }
        return apkInfos;
    }
}
