/*
 * Shows a desktop-style panel that displays the app currently having its cache cleared, with an
 * "n/total" progress counter and an exit animation per app. The caller inflates it through the
 * single-argument constructor, calls updatePreKillView when an app's cleaning starts, then
 * itemKillAfterAnim when it is done. Progress is derived from the two shared collections
 * SystemCacheListActivity.needcleansystemcache and MyAccessibilityService.cacheinfo. The freed
 * size is summed in the static cachecleansize, which SystemCacheItem later reads. When cacheinfo
 * is empty the registered MyCacheEndListener is told the run is over.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.model.SystemCacheInfo;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;

//桌面---自定义view
public class MyCacheDesktopLayout extends FrameLayout {

	
	private Context context;

	
	private TextView tv_cache_cleaning;
	private TextView tv_cache_cleaning_progress;
	private PackageManager pm;
	/**
	 * Static running total of bytes freed in the current run. It is shared across instances and
	 * read by SystemCacheItem for its completion message.
	 */
	public static  long cachecleansize=0;
	private ImageView iv_cache_cover_icon;
	private int progress=0;

	private MyCacheEndListener listener;
    private View rootView;
	private RelativeLayout rl_my_cache_layout;

	public MyCacheDesktopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyCacheDesktopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets context and pm and calls initView. The other two leave the child
	 * view fields null, so the update and animation methods need an instance built with this one.
	 */
	public MyCacheDesktopLayout(Context context) {
		super(context);
		this.context=context;
		pm = context.getPackageManager();
		initView();
	}
	
	public void setMyCacheEndListener(MyCacheEndListener listener){
		this.listener=listener;
	}

	/**
	 * Callback fired once, from itemKillAfterAnim, when no cache entries remain in
	 * MyAccessibilityService.cacheinfo.
	 */
	public interface MyCacheEndListener{
		void cacheCleanOver();
	}
	
	public void initView() {

		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// With attachToRoot true, inflate returns this layout itself, so rootView is this
		// FrameLayout rather than the XML root.
		rootView = mInflater.inflate(R.layout.view_mycachedesktop, this, true); 
		rl_my_cache_layout = (RelativeLayout)rootView.findViewById(R.id.rl_my_cache_layout);
		iv_cache_cover_icon = (ImageView)rootView.findViewById(R.id.iv_cache_cover_icon);
		tv_cache_cleaning = (TextView)rootView.findViewById(R.id.tv_cache_cleaning);
		tv_cache_cleaning_progress = (TextView)rootView.findViewById(R.id.tv_cache_cleaning_progress);
		 progress=0;
	}
	
	/**
	 * Shows the icon and label for the app about to be cleaned. Names longer than 10 characters
	 * are cut to their first 7 plus "..", so a 12-character name shows as 7 characters and "..".
	 */
	public void updatePreKillView(SystemCacheInfo needclearinfo) {
		iv_cache_cover_icon.setVisibility(VISIBLE);
		tv_cache_cleaning_progress.setVisibility(VISIBLE);

		String name = needclearinfo.applicationname;
		if (name.length()>10){
			name = name.substring(0, 7) + "..";
		}

		tv_cache_cleaning.setText(String.format(context.getResources().getString(R.string.system_cache_cleaning), name));
		iv_cache_cover_icon.setImageDrawable(needclearinfo.icon);
		// Progress is the number of apps already handled: for example 5 queued and 3 still in
		// cacheinfo gives "2/5".
		progress=SystemCacheListActivity.needcleansystemcache.size()-MyAccessibilityService.cacheinfo.size();
		tv_cache_cleaning_progress.setText(progress+"/"+SystemCacheListActivity.needcleansystemcache.size());
		tv_cache_cleaning_progress.setVisibility(VISIBLE);
	}
	
	/**
	 * Fades the icon from opaque to transparent while sliding it down by 1.5 times its own height,
	 * both over 400 ms; the bookkeeping runs only when the animation ends.
	 */
	public void itemKillAfterAnim(final SystemCacheInfo needclearinfo) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(400);
		animationSet.addAnimation(alphaAnim);

		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF, 1.5f);
		ta.setDuration(400);
		animationSet.addAnimation(ta);

		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (needclearinfo!=null){
					// A null item still advances the progress display but adds nothing to the
					// running total.
					cachecleansize=cachecleansize+needclearinfo.systemcachesize;
				}

				progress=SystemCacheListActivity.needcleansystemcache.size()-MyAccessibilityService.cacheinfo.size();
				tv_cache_cleaning_progress.setText(progress+"/"+SystemCacheListActivity.needcleansystemcache.size());
 				tv_cache_cleaning_progress.setVisibility(VISIBLE);
				iv_cache_cover_icon.setVisibility(INVISIBLE);
				if (MyAccessibilityService.cacheinfo!=null&&MyAccessibilityService.cacheinfo.size()==0){
					// On the last item the accumulated sum is replaced by
					// SystemCacheListActivity.systemcachecleansize, and the counter is forced to
					// "total/total".
					cachecleansize=SystemCacheListActivity.systemcachecleansize;
					tv_cache_cleaning_progress.setText(SystemCacheListActivity.needcleansystemcache.size()+"/"+SystemCacheListActivity.needcleansystemcache.size());
					iv_cache_cover_icon.setVisibility(INVISIBLE);

					if (listener!=null){
						listener.cacheCleanOver();
					}

				}

			}
		});
		iv_cache_cover_icon.startAnimation(animationSet);

	}

	/**
	 * Returns the inflated hierarchy, which is this layout once initView has run; it is null for
	 * instances from the two attribute constructors.
	 */
	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Animates only the alpha of rl_my_cache_layout, from fromAlpha to toAlpha over duration
	 * milliseconds.
	 */
	public void unitFadeIn(long duration, float fromAlpha, float toAlpha) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		rl_my_cache_layout.startAnimation(alphaAnimation);
	}
	
}
