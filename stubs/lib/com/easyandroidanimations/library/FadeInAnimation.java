// Stands in for easyandroidanimations' FadeInAnimation as GoPremiumActivity uses it:
// new FadeInAnimation(view).animate() makes the view visible and fades it in.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation extends Animation {
    private final View view;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    @Override
    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(500).setListener(null);
    }
}
