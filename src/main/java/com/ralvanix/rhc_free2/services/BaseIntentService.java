/*
 * Base for intent services: each queued intent is handled on the worker thread, bracketed by start
 * and end debug messages, and handed to the subclass's processIntent.
 */
package com.ralvanix.rhc_free2.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralvanix.rhc_free2.utils.Global;

public abstract class BaseIntentService extends IntentService {

    private static String name = "BaseIntentService";

    public BaseIntentService(String name) {
        super(name);
        // The name is static, so it holds whichever subclass was constructed last.
        BaseIntentService.name = name;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        debugLog("--------- " + name + " Start ----------");
        processIntent(intent);
        debugLog("----------- " +name + " End ----------");
    }

    abstract protected void processIntent(Intent intent);


    protected synchronized void log(String msg) {
        debugLog(msg);
    }

    private void debugLog(String msg) {
        if (Global.debugMode) { }
    }

}
