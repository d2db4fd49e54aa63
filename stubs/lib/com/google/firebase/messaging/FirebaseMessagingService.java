// Stand-in for Firebase Messaging's FirebaseMessagingService. There is no FCM connection here:
// the host's part (a test or the start) creates the service and calls onMessageReceived with a
// RemoteMessage, as the Play services app would on a push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receiving does nothing unless a subclass overrides it, and it runs only when the host delivers a
 * message.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
