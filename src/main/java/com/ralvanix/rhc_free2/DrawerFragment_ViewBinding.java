/*
 * Wires DrawerFragment's layout. The constructor first lets the base binding resolve the progress
 * bar. It then finds each required view by id, stores the three field views in the fragment, and
 * gives all ten buttons a debouncing listener that forwards to onClick. A reference to each
 * clickable view is kept so unbind can detach its listener. unbind may run only once; it clears
 * fragment fields and listeners, then delegates to the base unbind.
 */
package com.ralvanix.rhc_free2;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.grantland.widget.AutofitTextView;

public class DrawerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DrawerFragment target;

  private View viewConsumePremium;

  private View viewGoPremium;

  private View viewTellFriends;

  private View viewSettings;

  private View viewAbout;

  private View viewHome;

  private View viewLog;

  private View viewRate;

  private View viewOpenWeb;

  private View viewGetHelp;

  /**
   * The parameter is final because the anonymous listeners below capture it.
   */
  public DrawerFragment_ViewBinding(final DrawerFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The findRequired variants throw IllegalStateException, naming the quoted field or method,
    // when an id is missing, so a layout without any of these ids fails here rather than later.
    target.tvDaysTestLeft = Utils.findRequiredViewAsType(source, R.id.tv_days_test_left, "field 'tvDaysTestLeft'", AutofitTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_consume_premium, "field 'btConsumePremium' and method 'onClick'");
    target.btConsumePremium = view;
    viewConsumePremium = view;
    // The debouncing listener drops further taps until the main thread has handled the first, so a
    // double tap cannot start two drawer actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_premium, "field 'btPremium' and method 'onClick'");
    // castView throws IllegalStateException if the view with this id is not a Button.
    target.btPremium = Utils.castView(view, R.id.btn_go_premium, "field 'btPremium'", Button.class);
    viewGoPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Buttons bound only for onClick are not assigned to any fragment field.
    view = Utils.findRequiredView(source, R.id.btn_tell_friends, "method 'onClick'");
    viewTellFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onClick'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "method 'onClick'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_log, "method 'onClick'");
    viewLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate, "method 'onClick'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_web, "method 'onClick'");
    viewOpenWeb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_help, "method 'onClick'");
    viewGetHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DrawerFragment target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDaysTestLeft = null;
    target.btConsumePremium = null;
    target.btPremium = null;

    // Removing the listeners keeps these views, which may outlive the binding, from holding the
    // fragment through the captured target.
    viewConsumePremium.setOnClickListener(null);
    viewConsumePremium = null;
    viewGoPremium.setOnClickListener(null);
    viewGoPremium = null;
    viewTellFriends.setOnClickListener(null);
    viewTellFriends = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewLog.setOnClickListener(null);
    viewLog = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewOpenWeb.setOnClickListener(null);
    viewOpenWeb = null;
    viewGetHelp.setOnClickListener(null);
    viewGetHelp = null;

    // Called last, so the base class clears mCircleProgressBar after the fields here.
    super.unbind();
  }
}
