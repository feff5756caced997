package com.gallabex.cleaner.booster.batterysaver.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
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
import com.gallabex.cleaner.booster.batterysaver.view.WaterWave;
import com.gallabex.cleaner.booster.cpucool.CpuInfoProvider;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.process.ProcessListAdapter;
import com.gallabex.cleaner.booster.process.ProcessManager;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import java.util.List;

/**
 * Battery saver: shows the battery level, lists the running apps, stops the checked ones on
 * request, then opens the completed screen.
 */
public class BatteryUsageActivity extends FullscreenActivity {

    // Height of the water wave view in dp; a full battery fills it.
    private static final int WAVE_HEIGHT_DP = 160;

    private ImageView iv_battery_back;
    private TextView tv_battery_level;
    private WaterWave ww_battery;
    private TextView tv_process_count;
    private Button btn_save;
    private RecyclerView rv_list;

    private List<ProcessInfo> processInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);

        FirebaseEventManage.logEvent("batterysave_enter");

        initView();
        showBatteryLevel();
        scanData();
    }

    private void initView() {
        iv_battery_back = (ImageView) findViewById(R.id.iv_battery_back);
        tv_battery_level = (TextView) findViewById(R.id.tv_battery_level);
        ww_battery = (WaterWave) findViewById(R.id.ww_battery);
        tv_process_count = (TextView) findViewById(R.id.tv_process_count);
        btn_save = (Button) findViewById(R.id.btn_save);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(this, 4));

        // The button stays disabled until the scan is done.
        btn_save.setEnabled(false);

        iv_battery_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("batterysave_optionclicked");
                btn_save.setEnabled(false);
                int killed = ProcessManager.killCheckedProcesses(BatteryUsageActivity.this, processInfos);
                AppSettings.setBatterysaveLastTime();
                SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_SAVE_POWER, System.currentTimeMillis());
                goResultActivity(killed);
            }
        });
    }

    private void showBatteryLevel() {
        // ACTION_BATTERY_CHANGED is sticky: registering with no receiver returns the last reading.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        if (battery != null) {
            level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
        tv_battery_level.setText(getString(R.string.boost_battery_level, level));
        ww_battery.setWaterLevel(level * WAVE_HEIGHT_DP / 100);
    }

    private void scanData() {
        new Thread() {
            @Override
            public void run() {
                processInfos = CpuInfoProvider.getTaskInfos1(BatteryUsageActivity.this);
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
        // A save within the last 5 minutes, or nothing running, goes straight to the result.
        if (!AppSettings.isBatterysaveOverTime() || processInfos.size() == 0) {
            goResultActivity(0);
            return;
        }
        tv_process_count.setText(getString(R.string.boost_running_apps, processInfos.size()));
        rv_list.setAdapter(new ProcessListAdapter(processInfos));
        btn_save.setEnabled(true);
    }

    private void goResultActivity(int killed) {
        CompletedActivity.startWithParams(this, getString(R.string.boost_battery_title), getString(R.string.boost_apps_stopped, killed));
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
