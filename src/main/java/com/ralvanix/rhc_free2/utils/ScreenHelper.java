/*
 * Measures the display size once, using the first Activity passed to getInstance, and caches it in
 * a singleton. Later calls return the same values even after rotation or from another activity.
 * Only the height has a getter.
 */
package com.ralvanix.rhc_free2.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenHelper {
    private int width;
    private int height;
    private static ScreenHelper instance;

    private ScreenHelper(Activity activity) {
        // From Honeycomb on, Display.getSize fills the point. If that method is missing at
        // runtime, the NoSuchMethodError is logged and width and height stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            try {
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                this.width = size.x;
                this.height = size.y;
            } catch (NoSuchMethodError e) {
                Rlog.logInfo("error", "it can't work");
            }
        } else {
            // Before Honeycomb, the pixel size comes from DisplayMetrics instead.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            this.height = displaymetrics.heightPixels;
            this.width = displaymetrics.widthPixels;
        }
    }

    public static ScreenHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScreenHelper(activity);
        }
        return instance;
    }

    public int getHeight() {
        return this.height;
    }
}
