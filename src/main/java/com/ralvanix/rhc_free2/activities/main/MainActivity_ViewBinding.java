/*
 * Binds the main activity's views on top of the base class bindings. Each of seven fields is found
 * by id in the source view and cast to its declared type, with no click handlers attached. unbind
 * clears the same seven fields and then lets the base class clear its own.
 */
package com.ralvanix.rhc_free2.activities.main;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ralvanix.rhc_free2.Base2Activity_ViewBinding;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.views.MasterSensorView;
import com.ralvanix.rhc_free2.views.ViewPagerContainer;

public class MainActivity_ViewBinding extends Base2Activity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type;
        // the quoted field name appears in that error.
        target.switchProgramMode = Utils.findRequiredViewAsType(source, R.id.switchProgramMode, "field 'switchProgramMode'", SwitchCompat.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.masterNodeView = Utils.findRequiredViewAsType(source, R.id.masterNodeView, "field 'masterNodeView'", MasterSensorView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", ViewPagerContainer.class);
        target.switchLock = Utils.findRequiredViewAsType(source, R.id.switchLock, "field 'switchLock'", SwitchCompat.class);
        target.imageViewLock = Utils.findRequiredViewAsType(source, R.id.imageViewLock, "field 'imageViewLock'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchProgramMode = null;
        target.fab = null;
        target.masterNodeView = null;
        target.pager = null;
        target.pagerContainer = null;
        target.switchLock = null;
        target.imageViewLock = null;

        // The base unbind runs last, the reverse of the constructor, where the base class binds
        // first.
        super.unbind();
    }
}
