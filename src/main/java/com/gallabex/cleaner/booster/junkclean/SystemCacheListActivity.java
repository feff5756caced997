/*
 * Rescans per-app system cache in the background and lists the packages that have some, together
 * with their total. On Clean it checks the draw-over-apps permission before handing the list to
 * MyAccessibilityService. The two public statics carry the list and the total to the overlay and
 * the service, and they are replaced each time the list is shown. When the overlay reports the
 * end, it is removed, an EventBus event is posted and the junk screen is brought back to the
 * front.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.activity.AccessTipActivity;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.model.SystemCacheInfo;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.WindowsUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统缓存列表
 * Lists the packages with system cache. Clean hands them to MyAccessibilityService, which clears
 * them one by one under a MyCacheDesktopLayout overlay.
 */
public class SystemCacheListActivity extends FullscreenActivity implements View.OnClickListener {
    /**
     * The packages listed, which Clean queues. MyCacheDesktopLayout counts progress against it.
     */
    public static List<SystemCacheInfo> needcleansystemcache = new ArrayList<>();
    /**
     * Their total system cache in bytes, reported as the cleaned total when the queue is done.
     */
    public static long systemcachecleansize = 0;

    private ImageView iv_back;
    private TextView tv_system_cache_size;
    private ListView lv_system_cache;
    private Button btn_system_cache_clean;

    /**
     * A scanner instance of this screen's own, used here only for getAllCache.
     */
    private CacheCleanUtils mCacheCleanUtils;
    private SystemCacheAdapter mAdapter;
    /**
     * Created in startClean; the end callback reads it to remove the overlay.
     */
    private MyCacheDesktopLayout mCacheDesktopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_cache_list);
        initView();
        mCacheCleanUtils = new CacheCleanUtils(this);
        // The rescan queries every installed package, so it runs off the main thread; Clean stays
        // disabled until the list is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCacheCleanUtils.getAllCache();
                // The results are applied on the UI thread because showList touches views and the
                // adapter's data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showList();
                    }
                });
            }
        }).start();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_system_cache_back);
        tv_system_cache_size = (TextView) findViewById(R.id.tv_system_cache_size);
        lv_system_cache = (ListView) findViewById(R.id.lv_system_cache);
        btn_system_cache_clean = (Button) findViewById(R.id.btn_system_cache_clean);
        mAdapter = new SystemCacheAdapter();
        lv_system_cache.setAdapter(mAdapter);
        // Stays disabled until showList runs; the button is the only path to startClean, so
        // startClean cannot be reached before the list exists.
        btn_system_cache_clean.setEnabled(false);
        iv_back.setOnClickListener(this);
        btn_system_cache_clean.setOnClickListener(this);
    }

    private void showList() {
        // A new list replaces the static one, so a later clear-and-refill of
        // hasSystemCachepackages does not change what is listed or queued.
        needcleansystemcache = new ArrayList<>(mCacheCleanUtils.hasSystemCachepackages);
        systemcachecleansize = mCacheCleanUtils.getSysCacheSize();
        tv_system_cache_size.setText(FileUtils.formatFileSize(systemcachecleansize));
        mAdapter.notifyDataSetChanged();
        // Enabled only when there is at least one package, which lets startClean take get(0)
        // without a size check.
        btn_system_cache_clean.setEnabled(needcleansystemcache.size() > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_system_cache_back:
                finish();
                // Called right after finish, so this exit uses R.anim.hold and R.anim.fade_out
                // instead of the default transition.
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                break;
            case R.id.btn_system_cache_clean:
                // The progress overlay needs the draw-over-apps permission; without it the
                // settings screen for it opens with a hint on top.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    startClean();
                } else {
                    // The package: URI opens the permission screen for this app directly. Nothing
                    // here resumes cleaning on return; the user taps Clean again.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    AccessTipActivity.createNewAccessTipActivity(this, AccessTipActivity.openWindowAccess);
                }
                break;
        }
    }

    /**
     * Queues every listed package, covers the screen with the progress overlay and opens the first
     * package's app-info screen, where MyAccessibilityService takes over.
     */
    private void startClean() {
        // The service gets a copy, so changes it makes to its own queue do not touch the listed
        // packages.
        MyAccessibilityService.cacheinfo = new ArrayList<>(needcleansystemcache);
        // The overlay and its callback use the application context, which is not tied to this
        // activity's lifetime.
        final Context appContext = getApplicationContext();
        mCacheDesktopLayout = new MyCacheDesktopLayout(appContext);
        mCacheDesktopLayout.setMyCacheEndListener(new MyCacheDesktopLayout.MyCacheEndListener() {
            @Override
            public void cacheCleanOver() {
                WindowsUtil.hideWindowView(appContext, mCacheDesktopLayout);
                // Clearing the static reference stops the service from holding the removed
                // overlay.
                MyAccessibilityService.cacheDesktopLayout = null;
                MessageEventBus event = new MessageEventBus();
                event.receiveName = "Cache_clean_over";
                EventBus.getDefault().post(event);
                // Back to the junk screen under this one, whose SystemCacheItem shows the total.
                Intent intent = new Intent(SystemCacheListActivity.this, JunkCleanActivity.class);
                // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
                // JunkCleanActivity, this one included. The intent then goes to that instance
                // through onNewIntent instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // Published to the service before the overlay is shown and before the first app-info
        // screen opens.
        MyAccessibilityService.cacheDesktopLayout = mCacheDesktopLayout;
        WindowsUtil.showWindowView(appContext, mCacheDesktopLayout);
        mCacheDesktopLayout.unitFadeIn(500, 0f, 1f);
        mCacheDesktopLayout.updatePreKillView(needcleansystemcache.get(0));
        MyAccessibilityService.openAppInfo(this, needcleansystemcache.get(0).packageName);
    }

    private class SystemCacheAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads the static list directly, so after the list is replaced the
            // ListView must be told through notifyDataSetChanged.
            return needcleansystemcache.size();
        }

        @Override
        public Object getItem(int position) {
            return needcleansystemcache.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
            // tag; a reused row only has its data bound again.
            if (convertView == null) {
                convertView = LayoutInflater.from(SystemCacheListActivity.this).inflate(R.layout.item_system_cache, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_system_cache_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_system_cache_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_system_cache_item_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SystemCacheInfo info = needcleansystemcache.get(position);
            holder.iv_icon.setImageDrawable(info.icon);
            holder.tv_name.setText(info.applicationname);
            holder.tv_size.setText(FileUtils.formatFileSize(info.systemcachesize));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_size;
    }
}
