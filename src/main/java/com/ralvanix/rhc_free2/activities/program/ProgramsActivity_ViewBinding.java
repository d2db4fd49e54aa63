/*
 * Connects a ProgramsActivity to its laid-out views. The constructor looks up four views into the
 * activity's fields and sends clicks on six more views to the activity's single onClick(View);
 * unbind() reverses all of it. The superclass binding is set up before these views and released
 * after them. unbind may run only once after construction, since a second call finds target null
 * and throws.
 */
package com.ralvanix.rhc_free2.activities.program;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbezo.let.R;
import com.ralvanix.rhc_free2.Base2Activity_ViewBinding;

public class ProgramsActivity_ViewBinding extends Base2Activity_ViewBinding {
  /**
   * Non-null from construction until unbind(); its null value is what marks the bindings as
   * cleared.
   */
  private ProgramsActivity target;

  /**
   * The click views are kept so unbind() can take their listeners off again.
   */
  private View clickView1;

  private View clickView2;

  private View clickView3;

  private View clickView4;

  private View clickView5;

  private View clickView6;

  public ProgramsActivity_ViewBinding(final ProgramsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is not found in source, so a layout lacking one of
    // these views fails here rather than later with a null field. The quoted string names the
    // field or method for that error message.
    target.periodsContainer = Utils.findRequiredViewAsType(source, 2131230965, "field 'periodsContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    target.tvProgramName = Utils.findRequiredViewAsType(source, 2131231064, "field 'tvProgramName'", TextView.class);
    target.daysContainer = Utils.findRequiredView(source, 2131230813, "field 'daysContainer'");
    View view;
    view = Utils.findRequiredView(source, 2131230849, "method 'onClick'");
    clickView1 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a rapid double tap reaches onClick once. All six views share the same handler,
    // which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230851, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230852, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230850, "method 'onClick'");
    clickView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230853, "method 'onClick'");
    clickView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131230848, "method 'onClick'");
    clickView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProgramsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared before the fields so that a repeated call stops at the check above instead of
    // touching the views again.
    this.target = null;

    target.periodsContainer = null;
    target.scrollView = null;
    target.tvProgramName = null;
    target.daysContainer = null;

    // Listeners are removed because each anonymous listener holds the activity, and a view that
    // outlives the binding would otherwise keep the activity reachable.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
    clickView4.setOnClickListener(null);
    clickView4 = null;
    clickView5.setOnClickListener(null);
    clickView5 = null;
    clickView6.setOnClickListener(null);
    clickView6 = null;

    // The superclass bindings are released last, the reverse of the constructor, where they were
    // made first.
    super.unbind();
  }
}
