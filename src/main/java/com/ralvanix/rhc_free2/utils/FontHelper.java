/*
 * Loads two Roboto typefaces once from the app's assets and applies them across a view tree.
 * applyFonts walks ViewGroups recursively and gives each TextView the bold face if its current
 * typeface is bold, or the light face otherwise.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {

    private static FontHelper instance;
    private Typeface boldTypeface;
    private Typeface lightTypeface;

    private FontHelper(Context context) {
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    /**
     * Assets are loaded with the first context only. Later calls return the same instance whatever
     * context they pass.
     */
    public static FontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontHelper(context);
        }
        return instance;
    }

    public void applyFonts(View v) {
        if (v == null) {
            return;
        }
        // A ViewGroup is only descended into and never restyled itself. TextView subclasses such
        // as Button are restyled like any TextView.
        if (v instanceof ViewGroup) {
            for (int x = 0; x < ((ViewGroup) v).getChildCount(); x++) {
                applyFonts(((ViewGroup) v).getChildAt(x));
            }
        } else {
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                // A TextView with a null typeface counts as not bold and gets the light face.
                if (tv.getTypeface() != null) {
                    if (tv.getTypeface().isBold()) {
                        tv.setTypeface(boldTypeface);
                    } else {
                        tv.setTypeface(lightTypeface);
                    }
                } else {
                    tv.setTypeface(lightTypeface);
                }
            }
        }
    }
}
