/*
 * Full-screen tip screen that reveals one of four hidden layouts, chosen by the operationType
 * extra. createNewAccessTipActivity puts the requested type into the intent, and onCreate reads it
 * back and makes the matching layout visible. The boot-start and open-window layouts get confirm
 * buttons that close the screen, and any touch that reaches the activity closes it too.
 */
package com.gallabex.cleaner.booster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallabex.clean.booster.R;

public class AccessTipActivity extends FullscreenActivity {
	/**
	 * operationType is the extras key. The four strings below are the values onCreate dispatches
	 * on.
	 */
	public static final String operationType 			= "operationType";
	public static final String accessibilityServiceAccess = "accessibilityServiceAccess";
	public static final String openWindowAccess 		= "openWindowAccess";
	public static final String openUsageAccess			= "openUsageAccess";
	public static final String bootStartAccess          = "bootStartAccess";

	/**
	 * Shared by both confirm buttons. Only one of them is set up in a launch.
	 */
	private Button confirml;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_tip);
		Bundle bundle = getIntent().getExtras();
		String access_type = bundle.getString(operationType);
		// A value that matches none of the four branches leaves every layout hidden.
		if (access_type.equals(accessibilityServiceAccess)) {
			dealAccessibilityServiceAccess();
		} else if (access_type.equals(openWindowAccess)) {
			dealOpenWindowAccess();
		} else if(access_type.equals(openUsageAccess)){
			dealOpenUsageAccess();
		} else if (access_type.equals(bootStartAccess)) {
			dealBootStartAccess();
		}
	}

	private void dealBootStartAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.boot_start_layout);
		layout.setVisibility(View.VISIBLE);
		confirml = (Button)findViewById(R.id.btn_boot_start_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void dealOpenUsageAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.usage_Access_layout);
		layout.setVisibility(View.VISIBLE);
	}

	private void dealAccessibilityServiceAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_accessibilityService_layout);
		layout.setVisibility(View.VISIBLE);
	}

	private void dealOpenWindowAccess() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.open_window_layout);
		layout.setVisibility(View.VISIBLE);
		confirml = (Button)findViewById(R.id.btn_open_window_confirm);
		confirml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public static void createNewAccessTipActivity(Context context, String access_type) {
        Intent intent = new Intent(context, AccessTipActivity.class);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
		bundle.putString(operationType, access_type);
		intent.putExtras(bundle);
        context.startActivity(intent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the tip.
		finish();
		return super.onTouchEvent(event);
	}
	
}
