/*
 * Wraps Android logging so that every log call is dropped unless Global.debugMode is true.
 * recordThrowable is the only path to Crashlytics, and it reports only when debug mode is off. A
 * throwable passed to it is therefore either printed locally or reported, not both.
 */
package com.ralvanix.rhc_free2.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Rlog {

    public static void logInfo(String TAG,String txt) {
        if(Global.debugMode) {
            Log.i(TAG, txt);
        }
    }

    public static void logError(String TAG,String txt) {
        if(Global.debugMode) {
            Log.e(TAG, txt);
        }
    }

    public static void logException(String TAG,Exception e) {
        if(Global.debugMode) {
            Log.e(TAG,e.getMessage(),e);
        }
    }

    public static void logVerbose(String TAG,String value) {
        if(Global.debugMode) {
            Log.v(TAG,value);
        }
    }

    public static void logDebug(String TAG,String value) {
        if(Global.debugMode) {
            Log.d(TAG,value);
        }
    }

    /**
     * Exceptions are routed through logException. Other throwables, such as Errors, are logged
     * directly under the same debug check.
     */
    private static void logThrowable(String TAG,Throwable th) {
        if (th instanceof Exception) {
            logException(TAG, (Exception)th);
        } else if(Global.debugMode) {
            Log.e(TAG,th.getMessage(),th);
        }
    }

    public static void recordThrowable(String TAG,Throwable th) {
        logThrowable(TAG, th);
        if(!Global.debugMode) {
            Crashlytics.logException(th);
        }

    }
}
