// Stands in for easyandroidanimations' AnimationListener: told when an animation has ended
// (GoPremiumActivity finishes the screen from it).
package com.easyandroidanimations.library;

public interface AnimationListener {
    void onAnimationEnd(Animation animation);
}
