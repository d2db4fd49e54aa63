// Stands in for SuperToasts 2.x SuperActivityToast, as Base1Activity uses it:
// create(activity, new Style(), Style.TYPE_STANDARD).setText(..).setDuration(..).setFrame(..)
// .setColor(..).setAnimations(..).show(). show() puts a rounded, coloured text bubble at the bottom
// of the activity's content view and removes it after the duration.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperActivityToast {
    private final Context context;
    private final Style style;

    private SuperActivityToast(Context context, Style style) {
        this.context = context;
        this.style = style;
    }

    /**
     * Only Style.TYPE_STANDARD (a plain text bubble) is used, so the type is not kept.
     */
    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context, style);
    }

    public SuperActivityToast setText(String text) {
        style.message = text;
        return this;
    }

    public SuperActivityToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    public SuperActivityToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperActivityToast setColor(int color) {
        style.color = color;
        return this;
    }

    public SuperActivityToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;

        final TextView view = new TextView(context);
        view.setText(style.message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.color);
        if (style.frame == Style.FRAME_STANDARD) {
            background.setCornerRadius(4 * density);
        }
        view.setBackground(background);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (64 * density);
        content.addView(view, params);

        // The pop animation grows the bubble in; any other value only fades it in.
        view.setAlpha(0f);
        if (style.animations == Style.ANIMATIONS_POP) {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
        }
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, style.duration);
    }
}
