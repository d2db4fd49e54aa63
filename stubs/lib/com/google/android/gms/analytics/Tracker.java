// Stand-in for Google Analytics' Tracker (play-services-analytics): logs each hit with
// android.util.Log and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private String screenName;

    Tracker() {
    }

    public void setAnonymizeIp(boolean anonymize) {
        Log.i(TAG, "setAnonymizeIp(" + anonymize + ")");
    }

    /** Kept for the hits that follow, as the real tracker does. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params + (screenName != null ? " screen=" + screenName : ""));
    }
}
