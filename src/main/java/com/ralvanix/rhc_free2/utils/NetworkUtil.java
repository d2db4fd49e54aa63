/*
 * Reports whether the phone has a connected active network by asking the system
 * ConnectivityManager for its active NetworkInfo.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; a network that exists but is
        // not yet connected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
