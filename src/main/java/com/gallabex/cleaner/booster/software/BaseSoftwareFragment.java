package com.gallabex.cleaner.booster.software;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * The list page shared by the app manager's tabs. A worker thread waits for the home screen's scan
 * to finish, reads the page's list with readList and shows it. A tap on a row of a checkable page
 * flips its checkbox; subclasses set up the tip, the bottom buttons and other item clicks in
 * initView.
 */
public abstract class BaseSoftwareFragment extends Fragment {

    protected Context mContext;
    protected ListView mListView;
    protected TextView tvTip, tvEmpty, tvSelectedSize;
    protected ProgressBar pbLoading;
    protected View llBottom;
    protected Button btnMoveApp, btnAction;
    protected List<AppInfo> mAppInfos = new ArrayList<>();
    protected SoftwareAdapter mAdapter;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean isViewDestroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_software_list, container, false);
        mListView = (ListView) v.findViewById(R.id.lv_software);
        tvTip = (TextView) v.findViewById(R.id.tv_list_tip);
        tvEmpty = (TextView) v.findViewById(R.id.tv_list_empty);
        tvSelectedSize = (TextView) v.findViewById(R.id.tv_selected_size);
        pbLoading = (ProgressBar) v.findViewById(R.id.pb_list_loading);
        llBottom = v.findViewById(R.id.ll_list_bottom);
        btnMoveApp = (Button) v.findViewById(R.id.btn_move_app);
        btnAction = (Button) v.findViewById(R.id.btn_list_action);
        mAdapter = new SoftwareAdapter(mContext, mAppInfos, isCheckable());
        mListView.setAdapter(mAdapter);
        if (isCheckable()) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    toggleSelected(position);
                }
            });
        }
        isViewDestroyed = false;
        initView();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also ends a wait that is still running.
        isViewDestroyed = true;
    }

    protected abstract void initView();

    /**
     * Whether rows show a checkbox. A checkable page flips isSelected on item click.
     */
    protected abstract boolean isCheckable();

    /**
     * Runs on the worker thread once the scan is over; returns a new list.
     */
    protected abstract List<AppInfo> readList();

    /**
     * Shows the loading view, waits until overFlag is true (no wait when null), then shows
     * readList's result.
     */
    protected void loadData(final String overFlag) {
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                while (overFlag != null && !SharedPreferencesUitl.getUserDefaultBool(overFlag, false)) {
                    if (isViewDestroyed) {
                        return;
                    }
                    SystemClock.sleep(100);
                }
                final List<AppInfo> appInfos = readList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewDestroyed) {
                            return;
                        }
                        mAppInfos.clear();
                        mAppInfos.addAll(appInfos);
                        pbLoading.setVisibility(View.GONE);
                        onListChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Redraws the list, the empty text and the total size of the checked rows.
     */
    protected void onListChanged() {
        long selectedSize = 0;
        for (AppInfo appInfo : mAppInfos) {
            if (appInfo.isSelected) {
                selectedSize += appInfo.size;
            }
        }
        tvSelectedSize.setText(String.format(getString(R.string.selected_size),
                Formatter.formatFileSize(mContext, selectedSize)));
        tvEmpty.setVisibility(mAppInfos.isEmpty() && pbLoading.getVisibility() != View.VISIBLE
                ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Item click of a checkable page: flips the row's checkbox.
     */
    private void toggleSelected(int position) {
        mAppInfos.get(position).isSelected = !mAppInfos.get(position).isSelected;
        onListChanged();
    }
}
