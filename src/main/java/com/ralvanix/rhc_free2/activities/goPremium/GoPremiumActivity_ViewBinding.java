/*
 * Binds GoPremiumActivity's buy button on top of the base bindings. It finds R.id.buttonBuy, casts
 * it into the activity's Button field and routes taps to onBuyButtonClicked through a debouncing
 * listener. unbind undoes all of this and can run only once.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvanix.rhc_free2.Base2Activity_ViewBinding;
import com.ralvanix.rhc_free2.R;

public class GoPremiumActivity_ViewBinding extends Base2Activity_ViewBinding {
    private GoPremiumActivity target;
    private View buttonView;

    public GoPremiumActivity_ViewBinding(final GoPremiumActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.buttonBuy, "field 'buttonBuy' and method 'onBuyButtonClicked'");
        target.buttonBuy = Utils.castView(view, R.id.buttonBuy, "field 'buttonBuy'", Button.class);
        buttonView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap triggers one purchase
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        GoPremiumActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonBuy = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        buttonView.setOnClickListener(null);
        buttonView = null;

        super.unbind();
    }
}
