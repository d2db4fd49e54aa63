// Stand-in for Play services' GeofencingApi. There is no location service to watch the regions:
// the geofences are kept by request id with the PendingIntent to fire, and the host's part
// (a test or the start) fires a transition by sending that PendingIntent with the extras
// GeofencingEvent reads (GeofencingEvent.EXTRA_TRANSITION, EXTRA_REQUEST_IDS, EXTRA_ERROR_CODE).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> pendingIntents = new LinkedHashMap<>();

    GeofencingApi() {
    }

    /** A geofence with a request id already added replaces the earlier one. Always succeeds. */
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> list,
                                              PendingIntent pendingIntent) {
        // There is no permission, connection or count check here; the library's call fails without
        // location permission or past 100 geofences for the app.
        synchronized (geofences) {
            for (Geofence geofence : list) {
                geofences.put(geofence.getRequestId(), geofence);
                pendingIntents.put(geofence.getRequestId(), pendingIntent);
                Log.i("GeofencingApi", "added " + geofence);
            }
        }
        return new PendingResult<>(new Status(0));
    }

    /** Host's part: the geofences added so far, in the order they were first added. */
    public static List<Geofence> getGeofences() {
        synchronized (geofences) {
            return new ArrayList<>(geofences.values());
        }
    }

    /** Host's part: the PendingIntent added with the geofence of requestId, or null. */
    public static PendingIntent getPendingIntent(String requestId) {
        synchronized (geofences) {
            return pendingIntents.get(requestId);
        }
    }

    /** Host's part: forgets every geofence, as after reinstalling the app. */
    public static void reset() {
        synchronized (geofences) {
            geofences.clear();
            pendingIntents.clear();
        }
    }
}
