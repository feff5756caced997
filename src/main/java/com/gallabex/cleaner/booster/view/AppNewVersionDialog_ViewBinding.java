/*
 * Wires the dialog's no and ok buttons to onCancleClick and onApplyClick, and keeps each found
 * view so unbind can detach its listener. A button missing from the layout is skipped, matching
 * the @Optional methods.
 */
package com.gallabex.cleaner.booster.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.gallabex.clean.booster.R;

public class AppNewVersionDialog_ViewBinding implements Unbinder {
  private AppNewVersionDialog target;

  private View btnNoView;
  private View btnOkView;

  public AppNewVersionDialog_ViewBinding(final AppNewVersionDialog target, View view) {
    this.target = target;

    View btnNo;
    btnNo = view.findViewById(R.id.btn_no);
    if (btnNo != null) {
      btnNoView = btnNo;
      // ButterKnife's debouncing listener drops a click that arrives in the same frame as another,
      // so a double tap does not run the handler twice.
      btnNo.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancleClick();
        }
      });
    }
    View btnOk;
    btnOk = view.findViewById(R.id.btn_ok);
    if (btnOk != null) {
      btnOkView = btnOk;
      btnOk.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onApplyClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    AppNewVersionDialog target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    if (btnNoView != null) {
      btnNoView.setOnClickListener(null);
      btnNoView = null;
    }
    if (btnOkView != null) {
      btnOkView.setOnClickListener(null);
      btnOkView = null;
    }
  }
}
