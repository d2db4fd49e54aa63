// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics): hands out trackers
// that only log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read; it is only logged. */
    public Tracker newTracker(int configResId) {
        Log.i(TAG, "newTracker(0x" + Integer.toHexString(configResId) + ")");
        return new Tracker();
    }
}
