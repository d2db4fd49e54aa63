/*
 * Fills StatsActivity's four bound fields by looking up their ids in source and casting to the
 * declared view types. unbind() sets them back to null. The superclass binding is set up before
 * these fields and released after them, and a second unbind() throws because target is already
 * null.
 */
package com.ralvanix.rhc_free2.activities.stats;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ralvanix.rhc_free2.Base2Activity_ViewBinding;
import com.obbezo.let.R;

public class StatsActivity_ViewBinding extends Base2Activity_ViewBinding {
  private StatsActivity target;

  /**
   * Binds the four views that StatsActivity uses. They are valid only until unbind() runs.
   */
  public StatsActivity_ViewBinding(StatsActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id throws here, with the field name in the message, rather than leaving the field
    // null.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.tvProgreso = Utils.findRequiredViewAsType(source, R.id.tvProgreso, "field 'tvProgreso'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StatsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Nulling target before the fields makes any repeated unbind fail at the check above.
    this.target = null;

    target.container = null;
    target.spinner = null;
    target.tvProgreso = null;
    target.progressBar = null;

    super.unbind();
  }
}
