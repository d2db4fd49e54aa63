// Stand-in for Crashlytics' Answers: each event is logged with android.util.Log and sent nowhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    private Answers() {
    }

    /**
     * Needs no Fabric setup here, unlike the real Answers, which is a Fabric kit.
     */
    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, "logPurchase " + event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        Log.i(TAG, "logStartCheckout " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom " + event);
    }
}
