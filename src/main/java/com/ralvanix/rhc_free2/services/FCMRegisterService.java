/*
 * Registers the device for push notifications unless a stored preference says the server already
 * has it; any exception is caught and logged, so the service ends normally.
 */
package com.ralvanix.rhc_free2.services;

import android.content.Intent;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

public class FCMRegisterService extends BaseIntentService {
   private final String tag = "FCMRegisterService";

    public FCMRegisterService() {
        super("FCMRegisterService");
    }

    @Override
    protected void processIntent(Intent intent) {
     try {
         // The default is false, so a missing preference triggers registration.
         if (!Prefs.getBooleanPref(this, R.string.pref_push_registered_to_server, false)) {
             Tools.registerForPushNotifications(this);
         }
     }catch (Exception ex){
         log("Error al obtener nuevo token");
         Rlog.logException(tag, ex);
     }
    }
}
