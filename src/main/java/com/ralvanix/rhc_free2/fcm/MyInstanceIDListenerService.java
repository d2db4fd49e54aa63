/*
 * When the messaging token is refreshed, it starts FCMRegisterService with an explicit intent.
 */
package com.ralvanix.rhc_free2.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralvanix.rhc_free2.services.FCMRegisterService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, FCMRegisterService.class);
        startService(intent);
    }
}
