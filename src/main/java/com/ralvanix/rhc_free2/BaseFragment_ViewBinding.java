/*
 * Binds BaseFragment's optional progress bar from the fragment's view and clears it on unbind;
 * unbinding twice throws IllegalStateException.
 */
package com.ralvanix.rhc_free2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Yields null instead of failing when the layout lacks this id.
    target.mCircleProgressBar = Utils.findOptionalViewAsType(source, R.id.circleProgressBar, "field 'mCircleProgressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircleProgressBar = null;
  }
}
