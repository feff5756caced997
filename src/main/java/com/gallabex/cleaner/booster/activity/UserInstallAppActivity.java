/*
 * Asks the user whether to delete the installer file of the app named by the "pkg" extra. initData
 * reads the package name and a type, plus the file path when the type is 1. Only type 1 sets a
 * layout and wires the views. The prompt shows the app icon and a title with the app name
 * highlighted. Showing the prompt, cancelling and deleting are each logged as one analytics event,
 * told apart by a "value" entry.
 */
package com.gallabex.cleaner.booster.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import java.util.HashMap;

public class UserInstallAppActivity extends FullscreenActivity {

  private Context context;
  private String packageName;
  private String apkPath;
  /**
   * 1 selects the delete-installer prompt, the only case that sets a content view.
   */
  private int type = 0;
  private TextView tvTitle, tvCancle, tvOK;
  private ImageView imgApp;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initData();

    if (type == 1) {
      setContentView(R.layout.activity_userinstallapp_delete_apk);
      initViewType1();
    }

  }

  private void initViewType1() {

    try {
      HashMap<String, String> map = new HashMap<>();
      map.put("value", "show");
      // Analytics failures are caught so the prompt still appears.
      FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
    } catch (Exception e) {
      e.printStackTrace();
    }

    tvTitle = (TextView) findViewById(R.id.txt_title);
    tvCancle = (TextView) findViewById(R.id.txt_cacel);
    tvOK = (TextView) findViewById(R.id.txt_ok);
    imgApp = (ImageView) findViewById(R.id.img_app);

    String appName = TCommonUtils.getApplicationName(context, packageName);

    try {
      // If the package is not found, the exception is only printed and the image keeps what the
      // layout gives it.
      Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
      imgApp.setImageDrawable(icon);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String content = String.format(getResources().getString(R.string.delete_apk_when_installed), appName);

    // The colour span covers the first place the app name appears in the formatted text, e.g. a
    // 5-character name found at 10 spans 10 to 15.
    int start = content.indexOf(appName);
    int end = start + appName.length();
    SpannableStringBuilder style = new SpannableStringBuilder(content);
    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    tvTitle.setText(style);

    tvCancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          HashMap<String, String> map = new HashMap<>();
          map.put("value", "cancel");
          FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
        } catch (Exception e) {
          e.printStackTrace();
        }
        finish();
      }
    });

    tvOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          HashMap<String, String> map = new HashMap<>();
          map.put("value", "delete");
          FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Deletes the path from the "path" extra, then confirms with a toast and closes with a
        // scale-in transition.
        FileUtils.deleteFileAndDir(apkPath);
        Toast.makeText(context, R.string.has_delete_apk, Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
      }
    });
  }

  private void initData() {
    context = this;
    Bundle bundle = getIntent().getExtras();
    packageName = bundle.getString("pkg");
    type = bundle.getInt("type", 0);
    if (type == 1) {
      // The path is read only for type 1, the only flow that uses it.
      apkPath = bundle.getString("path");
      Log.i("aaa", "apk path:" + apkPath);
    }
  }
}
