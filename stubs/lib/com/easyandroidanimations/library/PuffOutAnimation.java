// Stands in for easyandroidanimations' PuffOutAnimation as GoPremiumActivity uses it:
// new PuffOutAnimation(view).setListener(l).setDuration(ms).animate() grows the view while fading
// it out, then hides it (INVISIBLE) and calls l.onAnimationEnd.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PuffOutAnimation extends Animation {
    private final View view;
    private AnimationListener listener;
    private long duration = 500;

    public PuffOutAnimation(View view) {
        this.view = view;
    }

    public PuffOutAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public PuffOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        view.animate().scaleX(4f).scaleY(4f).alpha(0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        // Hidden, then put back to its normal size and opacity.
                        view.setVisibility(View.INVISIBLE);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setAlpha(1f);
                        if (listener != null) {
                            listener.onAnimationEnd(PuffOutAnimation.this);
                        }
                    }
                });
    }
}
