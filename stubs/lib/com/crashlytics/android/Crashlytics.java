// Stand-in for Crashlytics' Crashlytics kit: crash reports, logs and keys go to android.util.Log
// and nowhere else.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private final CrashlyticsCore core;

    public Crashlytics() {
        this(null);
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void logException(Throwable throwable) {
        // Only written to logcat, whereas the real kit records it as a non-fatal issue for upload.
        Log.e(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "setString " + key + "=" + value);
    }

    @Override
    public String toString() {
        return "Crashlytics" + (core != null ? "(" + core + ")" : "");
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
