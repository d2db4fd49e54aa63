// Stand-in for Play services' GeofencingEvent: reads a transition from the intent a geofence's
// PendingIntent was sent with. The EXTRA_* names are the host's part: a test or the start sends
// GeofencingApi.getPendingIntent(requestId) with a fill-in intent carrying them.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Errors and transitions come only from the extras named here. The Play services class returns
 * null only for a null intent, while this one also returns null when neither extra is set. The
 * transition is passed on as any int, and request ids with no added geofence still give a
 * geofence.
 */
public class GeofencingEvent {
    /** int: GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL. */
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    /** String[]: request ids of the triggering geofences. */
    public static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";
    /** int: error code, when the event reports an error instead of a transition. */
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** Null when the intent carries neither a transition nor an error. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null
                || (!intent.hasExtra(EXTRA_TRANSITION) && !intent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<>();
        String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggering.add(findGeofence(id));
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getIntExtra(EXTRA_TRANSITION, -1), triggering);
    }

    /** The added geofence of that request id, or one that carries only the id. */
    private static Geofence findGeofence(String requestId) {
        for (Geofence geofence : GeofencingApi.getGeofences()) {
            if (requestId.equals(geofence.getRequestId())) {
                return geofence;
            }
        }
        return new Geofence.Builder().setRequestId(requestId).build();
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    /** -1 when there is no error. */
    public int getErrorCode() {
        return errorCode;
    }

    /** -1 when there is an error. */
    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
