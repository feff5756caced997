package com.gallabex.cleaner.booster.process;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.cpucool.CpuInfoProvider;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import java.util.List;

/**
 * Phone boost: lists the running apps, stops the checked ones on request, then opens the
 * completed screen.
 */
public class ProcessManagerActivity extends FullscreenActivity {

    private ImageView iv_boost_back;
    private TextView tv_process_count;
    private Button btn_boost;
    private RecyclerView rv_list;

    private List<ProcessInfo> processInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_manager);

        FirebaseEventManage.logEvent("phoneboost_enter");

        initView();
        scanData();
    }

    private void initView() {
        iv_boost_back = (ImageView) findViewById(R.id.iv_boost_back);
        tv_process_count = (TextView) findViewById(R.id.tv_process_count);
        btn_boost = (Button) findViewById(R.id.btn_boost);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(this, 4));

        // The button stays disabled until the scan is done.
        btn_boost.setEnabled(false);

        iv_boost_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("phoneboost_optionclicked");
                btn_boost.setEnabled(false);
                int killed = ProcessManager.killCheckedProcesses(ProcessManagerActivity.this, processInfos);
                AppSettings.setPhoneBoostLastTime();
                AppSettings.setOneBoostLastTime();
                SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
                goResultActivity(killed);
            }
        });
    }

    private void scanData() {
        new Thread() {
            @Override
            public void run() {
                processInfos = CpuInfoProvider.getTaskInfos1(ProcessManagerActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanDone();
                    }
                });
            }
        }.start();
    }

    private void scanDone() {
        // Left with back while scanning.
        if (isFinishing()) {
            return;
        }
        // A boost within the last 5 minutes, or nothing running, goes straight to the result.
        if (!AppSettings.isPhoneBoostOverTime() || processInfos.size() == 0) {
            goResultActivity(0);
            return;
        }
        tv_process_count.setText(getString(R.string.boost_running_apps, processInfos.size()));
        rv_list.setAdapter(new ProcessListAdapter(processInfos));
        btn_boost.setEnabled(true);
    }

    private void goResultActivity(int killed) {
        CompletedActivity.startWithParams(this, getString(R.string.boost_phone_title), getString(R.string.boost_apps_stopped, killed));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        AppSettings.notifyMainPageShowIntertitialAd();
    }
}
