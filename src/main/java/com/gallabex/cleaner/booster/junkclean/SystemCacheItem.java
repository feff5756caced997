/*
 * Shows a card with the total system cache size in whole megabytes. Tapping the card opens
 * SystemCacheListActivity when accessibility permission is granted, or the accessibility settings
 * when it is not. Instances built with a CacheCleanUtils register on the default EventBus and
 * unregister when detached from the window. When a "Cache_clean_over" event arrives, the card
 * switches to a completion message showing MyCacheDesktopLayout.cachecleansize and stops
 * responding to clicks.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.PermissionsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemCacheItem extends RelativeLayout{
    public final static String TAG = "SystemCacheItem";
	private Context mcontext;
	private TextView tv_sys_cache_content;
	private TextView tv_sys_clean_over;
    private RelativeLayout rl_go_systemcache_clean;
    private View rootview;
    private CacheCleanUtils mCacheCleanUtils;
    private LinearLayout ll_sys_no_clean;
    
    public SystemCacheItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SystemCacheItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The only constructor that sets mCacheCleanUtils and mcontext before initView, which reads
     * both; it is also the only one that subscribes to EventBus.
     */
    public SystemCacheItem(Context context,CacheCleanUtils cacheCleanUtils) {
        super(context);
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.mcontext=context;
        this.mCacheCleanUtils = cacheCleanUtils;
        initView();
    }
    public void initView() {

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootview = mInflater.inflate(R.layout.view_junk_sys_cache, this,true);

		ll_sys_no_clean = (LinearLayout)findViewById(R.id.ll_sys_no_clean);
        tv_sys_cache_content = (TextView)findViewById(R.id.tv_sys_cache_content);
        tv_sys_clean_over = (TextView)findViewById(R.id.tv_sys_clean_over);
        rl_go_systemcache_clean = (RelativeLayout)findViewById(R.id.rl_go_systemcache_clean);

        Log.i(TAG, "mCacheCleanUtils.hasSystemCachepackages.size() :"+ mCacheCleanUtils.hasSystemCachepackages.size());

		// Integer division truncates to whole megabytes: 52,428,800 bytes shows "50", and anything
		// under 1 MB shows "0".
		String size = (int) (mCacheCleanUtils.getSysCacheSize()/(1024*1024)) + "";
		tv_sys_cache_content.setText(String.format(getResources().getString(R.string.system_cache_content), size));
		initClickListener();
	}

	public void initClickListener() {
		rl_go_systemcache_clean.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PermissionsUtils.hasAccessibilityPermission(mcontext)){
					try{
						Intent intent = new Intent(mcontext,SystemCacheListActivity.class);
						mcontext.startActivity(intent);
						((Activity)mcontext).overridePendingTransition(R.anim.fade_in, R.anim.hold);
					}catch (Exception e){
					}
				}else {
					PermissionsUtils.openSetting_AccessibilityPermission(mcontext);
				}
			}
		});
	}
	
	
	public void update() {
		String size = (int) (mCacheCleanUtils.getSysCacheSize()/(1024*1024)) + "";
		tv_sys_cache_content.setText(String.format(getResources().getString(R.string.system_cache_content), size));
	}

    public View getRootview() {
        return rootview;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread, so the view changes below happen on the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        Log.i("aaa", "junk eventbus receiveName:" + event.receiveName+ "type:" +event.type);
        // An empty receiveName is ignored, and matching on the name is case-insensitive.
        if (TextUtils.isEmpty(event.receiveName)) {
        } else if (event.receiveName.equalsIgnoreCase("Cache_clean_over")) {
            tv_sys_clean_over.setVisibility(View.VISIBLE);
            ll_sys_no_clean.setVisibility(INVISIBLE);
            rl_go_systemcache_clean.setClickable(false);
            final  String clean_compelet = FileUtils.formatFileSize(MyCacheDesktopLayout.cachecleansize);
            ForegroundColorSpan fgcSpan = new ForegroundColorSpan(0xff00b2b0);
            // The span starts at the first "%" in the template and covers the formatted size's
            // length. This lines up only when that placeholder is the first format specifier, so
            // the size text lands exactly where "%" stood.
            int formatindex = mcontext.getResources().getString(R.string.junk_clean_comp).indexOf("%");
            String sfoter_cleansize = String.format(mcontext.getResources().getString(R.string.junk_clean_comp), clean_compelet);
            SpannableStringBuilder builder = new SpannableStringBuilder(sfoter_cleansize);
            builder.setSpan(fgcSpan, formatindex, formatindex + clean_compelet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_sys_clean_over.setText(builder);

            // Asks CacheCleanUtils to gather all cache again after the system cache has been
            // cleared.
            mCacheCleanUtils.getAllCache();
        }
    }
}
