package com.gallabex.cleaner.booster.software;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * A move tab. Tapping an app opens its app-info screen, where Android moves it. Either tab's tap
 * marks both tabs (WHETHER_HAVE_MOVE_PHIOE for the phone tab, WHETHER_HAVE_MOVE for the SD tab),
 * since a moved app leaves one list and joins the other; each tab then reads the installed apps
 * again when the screen returns.
 */
public abstract class BaseMoveFragment extends BaseSoftwareFragment {

    private volatile boolean mReadAgain;

    /**
     * Whether the app belongs on this tab.
     */
    protected abstract boolean accept(AppInfo appInfo);

    /**
     * This tab's "an app may have moved" flag.
     */
    protected abstract String movedFlag();

    protected abstract int tipRes();

    @Override
    protected void initView() {
        llBottom.setVisibility(View.GONE);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(tipRes());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE, true);
                SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE_PHIOE, true);
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + mAppInfos.get(position).packageName)));
            }
        });
        loadData(Constants.MAIN_OK_LIST_OVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SharedPreferencesUitl.getUserDefaultBool(movedFlag(), false)) {
            SharedPreferencesUitl.setUserDefaultBool(movedFlag(), false);
            mReadAgain = true;
            loadData(null);
        }
    }

    @Override
    protected boolean isCheckable() {
        return false;
    }

    @Override
    protected List<AppInfo> readList() {
        // The home screen's list is only read the first time; after a move it is out of date.
        List<AppInfo> allAppInfos = mReadAgain ? AppInfoProvider.getAllAppInfos(mContext)
                : new ArrayList<>(SmallCleanerMainActivity.appInfoProvidesoft);
        List<AppInfo> appInfos = new ArrayList<>();
        for (AppInfo appInfo : allAppInfos) {
            if (accept(appInfo)) {
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }
}
