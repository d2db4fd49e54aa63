// Stands in for easyandroidanimations' Animation: the base of FadeInAnimation and
// PuffOutAnimation, and the type AnimationListener.onAnimationEnd receives (GoPremiumActivity).
package com.easyandroidanimations.library;

public abstract class Animation {
    public abstract void animate();
}
