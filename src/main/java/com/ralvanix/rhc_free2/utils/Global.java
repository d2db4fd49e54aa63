/*
 * Holds process-wide static values: the server URL, the debug flag that Rlog checks, and
 * ANDROID_ID, which is read when the class first loads and so needs App's instance to exist by
 * then.
 */
package com.ralvanix.rhc_free2.utils;

import android.provider.Settings;

import com.ralvanix.rhc_free2.App;

public class Global {
    public static String serverUrl = "https://server.example";
    public static boolean debugMode = true;
    public static String androidId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

}
