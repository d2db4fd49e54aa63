package com.ralvanix.rhc_free2.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose first child is a ViewPager. Clipping is off so neighbouring pages stay
 * visible, and touches outside the pager are sent to it.
 */
public class ViewPagerContainer extends FrameLayout {

    private ViewPager viewPager;

    public ViewPagerContainer(Context context) {
        super(context);
        disableClipChildren();
    }

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableClipChildren();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the first child to be a ViewPager. Before inflation finishes, viewPager is
        // null.
        viewPager = (ViewPager) getChildAt(0);
    }


    /**
     * Forwards every touch event that hits this container to the ViewPager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return viewPager.dispatchTouchEvent(ev);
    }

    /**
     * Disable clipping of children so non-selected pages are visible.
     */
    private void disableClipChildren() {
        setClipChildren(false);
    }
}
