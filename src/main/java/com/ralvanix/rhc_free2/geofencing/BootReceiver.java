/*
 * When the device finishes booting, rebuilds the geofence saved in preferences and passes it to a
 * GeofencingRegisterer as a one-item list. It ignores other broadcast actions.
 */
package com.ralvanix.rhc_free2.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receiver to handle the device boot.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            registerGeofenceOnBoot(context);
        }
    }

    private void registerGeofenceOnBoot(Context context) {
        Geofence geofence = Prefs.buildGeofence(context);
        Rlog.logDebug("BootReceiver", "Boot completed, registering geofence");
        // If buildGeofence returns null, nothing is registered; the debug message above is logged
        // either way.
        if (geofence != null) {
            GeofencingRegisterer registerer = new GeofencingRegisterer(context);
            List<Geofence> list = new ArrayList<>();
            list.add(geofence);
            registerer.register(list);
        }
    }
}
