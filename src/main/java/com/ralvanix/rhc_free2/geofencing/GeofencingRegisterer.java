/*
 * Adds a list of geofences through Google Play services and sends their transitions to the
 * GeofencingReceiver service. register stores the list and starts an asynchronous client
 * connection. The work continues in onConnected, which builds the pending intent, checks
 * fine-location permission and submits the list. The client is disconnected once the add result
 * arrives, or at once when permission is missing, so each register call uses one short-lived
 * connection. Connection failure or suspension is only logged, and the geofences are not added.
 */
package com.ralvanix.rhc_free2.geofencing;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.util.List;

public class GeofencingRegisterer implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public final String logTag = this.getClass().getName();
    private GoogleApiClient apiClient;
    private Context context;
    private List<Geofence> geofences;
    private PendingIntent pendingIntent;

    public GeofencingRegisterer(Context context) {
        this.context = context;
    }

    public void register(List<Geofence> geofences) {
        // Must be stored before connect, because onConnected reads this field when the connection
        // is up.
        this.geofences = geofences;
        apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Kept in the field, so getGeofencePendingIntent returns this same object if this instance
        // connects again.
        pendingIntent = getGeofencePendingIntent();
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without location permission the geofences cannot be registered
            apiClient.disconnect();
            return;
        }
        PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(
                apiClient,          // Pass in the GoogleApiClient object
                geofences,          // List of geofences to register
                pendingIntent
        );

        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // Only failures without a resolution are logged.
                if (!status.isSuccess() && !status.hasResolution()) {
                    Rlog.logError(logTag, "Registering failed: " + status.getStatusMessage());
                }
                // The client is needed only to add the geofences.
                apiClient.disconnect();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Rlog.logError(logTag, "onConnectionSuspended: " + i);
    }

    private PendingIntent getGeofencePendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofencingReceiver.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent for this
        // service is reused and its extras are updated, rather than a second one being created.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connection) {
        Rlog.logError(logTag, "onConnectionFailed: " + connection.getErrorCode());
    }
}
