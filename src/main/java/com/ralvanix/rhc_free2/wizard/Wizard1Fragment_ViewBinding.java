/*
 * Connects Wizard1Fragment's fields to views in its layout and routes clicks on Start, Next,
 * Finish and Cancel to its single onClick. The constructor looks up each required view, casts it
 * to the field's type and installs a debouncing listener. The four clickable views are also kept
 * here, so unbind can detach their listeners after it has cleared the fragment's fields. unbind
 * may run only once per binding.
 */
package com.ralvanix.rhc_free2.wizard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvanix.rhc_free2.BaseFragment_ViewBinding;
import com.ralvanix.rhc_free2.R;

public class Wizard1Fragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind, which uses it to detect a second unbind.
     */
    private Wizard1Fragment target;

    private View viewStart;

    private View viewNext;

    private View viewFinish;

    private View viewCancel;

    public Wizard1Fragment_ViewBinding(final Wizard1Fragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws when the view is missing or of another type; the quoted
        // text names the field in that error.
        target.tvProgreso = Utils.findRequiredViewAsType(source, R.id.tv_progreso, "field 'tvProgreso'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_start, "field 'btStart' and method 'onClick'");
        target.btStart = Utils.castView(view, R.id.bt_start, "field 'btStart'", Button.class);
        viewStart = view;
        // The debouncing listener collapses a fast double tap into one onClick call, so a button's
        // action is not run twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
        target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_finish, "field 'btFinish' and method 'onClick'");
        target.btFinish = Utils.castView(view, R.id.bt_finish, "field 'btFinish'", Button.class);
        viewFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'btCancel' and method 'onClick'");
        target.btCancel = Utils.castView(view, R.id.bt_cancel, "field 'btCancel'", Button.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    }

    @Override
    public void unbind() {
        Wizard1Fragment target = this.target;
        // A second unbind finds target already null and throws instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProgreso = null;
        target.btStart = null;
        target.btNext = null;
        target.btFinish = null;
        target.btCancel = null;
        target.etPassword = null;

        // Listeners are removed through the views saved by the constructor, because the fragment's
        // fields were cleared above; this happens before super.unbind.
        viewStart.setOnClickListener(null);
        viewStart = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        super.unbind();
    }
}
