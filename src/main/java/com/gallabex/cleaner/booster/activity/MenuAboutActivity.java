/*
 * Shows the About menu and wires four actions in onCreate: back, rate, privacy policy and version.
 * The version row shows the app name with its version and, when one has been stored, the latest
 * version. Both the rate and version rows open the app's store page. Rating also queues a guide
 * toast one second later.
 */
package com.gallabex.cleaner.booster.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.CustomToast;

public class MenuAboutActivity extends FullscreenActivity {

    private ImageView iv_menu_about_back;

    private RelativeLayout rl_about_reputation;

    private RelativeLayout rl_about_policy;

    private RelativeLayout rl_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_about);
        initBack();
        initReputation();
        initPrivacyPolicy();
        initVersion();
    }

    private void initBack() {
        iv_menu_about_back = findViewById(R.id.iv_menu_about_back);
        iv_menu_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initVersion() {
        rl_about_version = findViewById(R.id.rl_about_version);
        TextView tv_version = findViewById(R.id.version_number);
        TextView tv_lattest_version = findViewById(R.id.tv_latest_version);

        // LatestVersion is read from preferences with an empty default; when nothing is stored the
        // latest-version line is hidden rather than left blank.
        String str_version = SharedPreferencesUitl.getUserDefaultString(Constants.LatestVersion, "");

        if (!TextUtils.isEmpty(str_version)) {
            tv_lattest_version.setText(getResources().getString(R.string.lattest_version) + " " + str_version);
        }else {
            tv_lattest_version.setVisibility(View.GONE);
        }

        String strVersion = getResources().getString(R.string.my_app_name) + " " + TCommonUtils.getVersion(MenuAboutActivity.this);

        if (!TextUtils.isEmpty(strVersion)) {
            tv_version.setText(strVersion);
        }

        rl_about_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = TCommonUtils.getPackageName(MenuAboutActivity.this);
                // Without the Play Store installed, tapping the version row does nothing.
                if (isInstallGooglePlay()) {
                    TCommonUtils.startGooglePlay(packageName, MenuAboutActivity.this);
                }
            }
        });
    }

    private void initPrivacyPolicy() {
        rl_about_policy = findViewById(R.id.rl_about_policy);
        rl_about_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCommonUtils.openRecommendAppByUrl(MenuAboutActivity.this, "http://www.apps.example/privacy.html");
            }
        });
    }

    private void initReputation() {
        rl_about_reputation = findViewById(R.id.rl_about_reputation);
        rl_about_reputation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = TCommonUtils.getPackageName(MenuAboutActivity.this);
                if (isInstallGooglePlay()) {
                    // The guide toast is queued only when startGooglePlay reports success; without
                    // the Play Store, showAppInAppStore is used and the toast is queued whatever
                    // it returns.
                    if (TCommonUtils.startGooglePlay(packageName, MenuAboutActivity.this)) {
                        openNotificationGuide(MenuAboutActivity.this);
                    }
                } else {
                    TCommonUtils.showAppInAppStore(packageName, MenuAboutActivity.this);
                    openNotificationGuide(MenuAboutActivity.this);
                }
            }
        });
    }

    private boolean isInstallGooglePlay() {
        // Detects the Play Store by its package name.
        return TCommonUtils.isInstalled(this, "com.android.vending");
    }

    private void openNotificationGuide(final Context context) {
        // Built inside a click listener, this Handler binds to the main thread, so the CustomToast
        // is created and shown there 1000 ms later, after the store launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new CustomToast(context).show();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation with the slide pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
