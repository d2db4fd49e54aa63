/*
 * Base IntentService that decodes a geofencing intent and calls the subclass's onError, onEnter or
 * onExit with the triggering request ids. IntentService handles intents one at a time on a worker
 * thread. An intent that carries no geofencing event is ignored.
 */
package com.ralvanix.rhc_free2.geofencing;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public abstract class ReceiveGeofenceTransitionIntentService extends IntentService {
    public ReceiveGeofenceTransitionIntentService() {
        // Name given to the worker thread.
        super("ReceiveGeofenceTransitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event != null) {
            if (event.hasError()) {
                onError(event.getErrorCode());
            } else {
                int transition = event.getGeofenceTransition();
                // Transition values other than these three lead to no callback.
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transition == Geofence.GEOFENCE_TRANSITION_DWELL ||
                    transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Get the geofences that were triggered
                    List<Geofence> triggeredGeofences = event.getTriggeringGeofences();
                    // Ids keep the order in which the event lists the triggering geofences.
                    String[] geofenceIds = new String[triggeredGeofences.size()];
                    for (int index = 0; index < triggeredGeofences.size(); index++) {
                        geofenceIds[index] = triggeredGeofences.get(index).getRequestId();
                    }
                    // DWELL is treated as an entry, so subclasses receive it through onEnter.
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                        onEnter(geofenceIds);
                    } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        onExit(geofenceIds);
                    }
                }
            }
        }
    }
    protected abstract void onError(int errorCode);
    protected abstract void onEnter(String[] locationIds);
    protected abstract void onExit(String[] locationIds);
}
