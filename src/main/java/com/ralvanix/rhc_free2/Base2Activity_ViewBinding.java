/*
 * Binds Base2Activity's three view fields from a root view by id and clears them again on unbind.
 * All three lookups are optional, so a layout without one of these views leaves that field null
 * instead of failing.
 */
package com.ralvanix.rhc_free2;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class Base2Activity_ViewBinding implements Unbinder {
  private Base2Activity target;

  public Base2Activity_ViewBinding(Base2Activity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mCircleProgressBar = Utils.findOptionalViewAsType(source, R.id.circleProgressBar, "field 'mCircleProgressBar'", CircleProgressBar.class);
    target.mAdView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    Base2Activity target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mCircleProgressBar = null;
    target.mAdView = null;
  }
}
