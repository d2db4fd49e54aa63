/*
 * Saves and restores GoPremiumActivity's flagRecommendNotBuyShowed through a Bundle, so the
 * recommendation dialog stays shown-once after the activity is recreated.
 */
package com.ralvanix.rhc_free2.activities.goPremium;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GoPremiumActivity$$Icepick<T extends GoPremiumActivity> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap();
    private static final Injector.Helper H = new Injector.Helper("com.ralvanix.rhc_free2.activities.goPremium.GoPremiumActivity$$Icepick.", BUNDLERS);

    public GoPremiumActivity$$Icepick() {
    }

    @Override
    public void restore(T target, Bundle state) {
        // A null bundle means a fresh start, so the flag keeps its default of false and the parent
        // restore is skipped too.
        if(state != null) {
            target.flagRecommendNotBuyShowed = H.getBoolean(state, "flagRecommendNotBuyShowed");
            super.restore(target, state);
        }
    }

    @Override
    public void save(T target, Bundle state) {
        // Parent state is written first, then the flag, the reverse of restore.
        super.save(target, state);
        H.putBoolean(state, "flagRecommendNotBuyShowed", target.flagRecommendNotBuyShowed);
    }
}
