/*
 * Connects SoftManagerActivity to its layout. The constructor looks up each view by id in source,
 * casts it and stores it in the activity's field, and it routes clicks on the slider and both tab
 * buttons to the activity's onClick. unbind undoes this by nulling the fields and click listeners,
 * and it may be called only once.
 */
package com.gallabex.cleaner.booster.software;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallabex.clean.booster.R;

public class SoftManagerActivity_ViewBinding implements Unbinder {
  private SoftManagerActivity target;

  /**
   * Kept so that unbind can remove the click listener installed on this view; the two fields below
   * do the same for the tab buttons.
   */
  private View br_view_slide;

  private View view2131230785;

  private View view2131230784;

  public SoftManagerActivity_ViewBinding(SoftManagerActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run for the
    // views to be found.
    this(target, target.getWindow().getDecorView());
  }

  public SoftManagerActivity_ViewBinding(final SoftManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.Home_bt_slide, "field 'mHomeBtSlide' and method 'onClick'");
    target.mHomeBtSlide = Utils.castView(view, R.id.Home_bt_slide, "field 'mHomeBtSlide'", Button.class);
    br_view_slide = view;
    // Each listener forwards the clicked view, so onClick tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_ViewPager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.bt_software_unload, "field 'mBtSoftwareUnload' and method 'onClick'");
    target.mBtSoftwareUnload = Utils.castView(view, R.id.bt_software_unload, "field 'mBtSoftwareUnload'", Button.class);
    view2131230785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_package_manager, "field 'mBtPackageManager' and method 'onClick'");
    target.mBtPackageManager = Utils.castView(view, R.id.bt_package_manager, "field 'mBtPackageManager'", Button.class);
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2a, "field 'mImageView2'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_Pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SoftManagerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeBtSlide = null;
    target.mPager = null;
    target.mBtSoftwareUnload = null;
    target.mBtPackageManager = null;
    target.mImageView2 = null;
    target.mViewPager = null;

    // The listeners are cleared because each one holds the activity, so the views no longer reach
    // it after unbind.
    br_view_slide.setOnClickListener(null);
    br_view_slide = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
  }
}
