/*
 * Drives MapActivity through its location permission request, the map it shows, and the save
 * button that stores the home location and registers a geofence. setUp gives the location service
 * a last GPS fix, which the map is expected to mark. open() builds the activity and captures the
 * GoogleMap once it is ready. answer() returns a permission result the way the system delivers it,
 * after which the activity's dialogs are read and confirmed. GeofencingApi keeps registered fences
 * between tests, so tearDown resets it.
 */
package com.ralvanix.rhc_free2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.geofencing.GeofencingReceiver;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The home location: MapActivity asks for location through the permission library (LetAspect,
 * RuntimePermissionRequest), shows the last fix or a long-pressed point and saves it as the
 * geofence.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Both location permissions, which are requested and granted together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application app;
    private MapActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        // Stamped with the current time, as a fresh fix would be.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() {
        GeofencingApi.reset();
    }

    @Test
    public void pickedLocationIsSavedAndItsGeofenceRegistered() {
        // Granted before opening, so the map goes on at once without any request to answer.
        shadowOf(app).grantPermissions(LOCATION);
        open();

        Marker marker = map.getMarkers().get(0);
        assertEquals(40.4168, marker.getPosition().latitude, 1e-9);
        // One circle is drawn around the single marker.
        assertEquals(1, map.getCircles().size());

        // a long press moves the point, keeping one marker and one circle
        map.performLongClick(new LatLng(41.38, 2.17));
        assertEquals(1, map.getMarkers().size());
        assertEquals(41.38, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(2.17, map.getCircles().get(0).getCenter().longitude, 1e-9);

        // The save button. The following idle lets the saving and geofence registration posted to
        // the main looper finish.
        activity.findViewById(R.id.map_fab).performClick();
        idle();

        // The point is stored as latitude,longitude with no space.
        assertEquals("41.38,2.17", Prefs.readStringPref(app, R.string.pref_location_key));
        // With no address found for this point, the stored address is the no-address text.
        assertEquals(app.getString(R.string.no_address), Prefs.readStringPref(app, R.string.pref_address_key));
        List<Geofence> fences = GeofencingApi.getGeofences();
        assertEquals(1, fences.size());
        // The fence's text must show the saved point and a 75 m radius.
        assertTrue(fences.get(0).toString(), fences.get(0).toString().contains("41.38,2.17 r=75.0"));
        // The fence's pending intent must target GeofencingReceiver.
        assertEquals(GeofencingReceiver.class.getName(), shadowOf(GeofencingApi.getPendingIntent(fences.get(0).getRequestId()))
                .getSavedIntent().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheDeniedDialogAndCancels() {
        // Nothing is granted, so opening leads to a permission request, which answer then denies.
        open();
        answer(PackageManager.PERMISSION_DENIED);

        // Confirming the dialog titled with the location-permission text must end the activity
        // with RESULT_CANCELED and no marker drawn.
        confirmDialog(R.string.location_permission);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void rationaleAsksAgainAndTheMapGoesOnOnceGranted() {
        // With a rationale due, a denial shows the alert dialog; confirming it makes the activity
        // ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        open();
        answer(PackageManager.PERMISSION_DENIED);

        confirmDialog(R.string.alert);
        shadowOf(app).grantPermissions(LOCATION);
        // The second request is answered as granted, and the map then shows the last fix while the
        // activity stays open.
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals(40.4168, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertFalse(activity.isFinishing());
    }

    private void open() {
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map = ready);
        idle();
    }

    /** The user's answer to the last permission request, delivered the way the system does. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all set to the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The extras carry the requested names and their results under the keys the platform uses
        // for a permission result.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the result through the activity's result path under the permission-request key,
        // as the system does, so the activity's own permission handling receives it.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        idle();
    }

    private void confirmDialog(int title) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(title), dialog.getTitleView().getText().toString());
        // Presses the positive button and idles so the dialog's reaction runs before the
        // assertions.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs the posted main-looper tasks now, since the map callback, the dialogs and the
        // saving all arrive through it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
