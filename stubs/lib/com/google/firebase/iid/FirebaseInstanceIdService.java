// Stand-in for Firebase IID's FirebaseInstanceIdService (firebase-iid <= 17). The host's part
// (a test or the start) creates the service and calls onTokenRefresh, as the Play services app
// would when the token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refresh does nothing unless a subclass overrides it, and it runs only when the host calls it.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
