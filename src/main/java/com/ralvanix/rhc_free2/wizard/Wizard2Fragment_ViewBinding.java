/*
 * Connects Wizard2Fragment's fields to views in its layout and calls onCancelClicked or
 * onStartClicked when those buttons are tapped. The two clickable views are kept in this object so
 * unbind can remove their debouncing listeners. The two container fields are bound as plain views,
 * without a cast. unbind clears every bound field, then the listeners, then calls super, and it
 * throws if called a second time.
 */
package com.ralvanix.rhc_free2.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvanix.rhc_free2.BaseFragment_ViewBinding;
import com.ralvanix.rhc_free2.R;

public class Wizard2Fragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null only between construction and unbind.
     */
    private Wizard2Fragment target;

    private View viewCancel;

    private View viewStart;

    public Wizard2Fragment_ViewBinding(final Wizard2Fragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view makes findRequiredView throw, naming both the field and the method in its
        // message.
        view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'buttonCancel' and method 'onCancelClicked'");
        target.buttonCancel = Utils.castView(view, R.id.bt_cancel, "field 'buttonCancel'", Button.class);
        viewCancel = view;
        // Calls the fragment's handler directly; debouncing keeps a double tap from calling it
        // twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_start, "field 'buttonStart' and method 'onStartClicked'");
        target.buttonStart = Utils.castView(view, R.id.bt_start, "field 'buttonStart'", Button.class);
        viewStart = view;
        // Debounced like Cancel; this handler only opens the confirm dialog, and the dialog starts
        // the install.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartClicked();
            }
        });
        target.textViewProgreso = Utils.findRequiredViewAsType(source, R.id.tv_progreso, "field 'textViewProgreso'", TextView.class);
        target.spinnerTimeZone = Utils.findRequiredViewAsType(source, R.id.sp_timezone, "field 'spinnerTimeZone'", Spinner.class);
        target.checkBoxPasswordProtect = Utils.findRequiredViewAsType(source, R.id.cb_lock_admin, "field 'checkBoxPasswordProtect'", CheckBox.class);
        // The containers are only shown or hidden, so the plain View type is enough.
        target.containerPassword = Utils.findRequiredView(source, R.id.container_lock_admin, "field 'containerPassword'");
        target.scrollView3 = Utils.findRequiredViewAsType(source, R.id.scrollView3, "field 'scrollView3'", ScrollView.class);
        target.containerTimezone = Utils.findRequiredView(source, R.id.container_timezone, "field 'containerTimezone'");
    }

    @Override
    public void unbind() {
        Wizard2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonCancel = null;
        target.buttonStart = null;
        target.textViewProgreso = null;
        target.spinnerTimeZone = null;
        target.checkBoxPasswordProtect = null;
        target.containerPassword = null;
        target.scrollView3 = null;
        target.containerTimezone = null;

        // Uses the saved views, because the fragment's button fields are already null.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewStart.setOnClickListener(null);
        viewStart = null;

        super.unbind();
    }
}
