/*
 * Lets the user choose a location on a map, then saves its coordinates and address to preferences
 * and registers a geofence for it. onCreate sets up the check button and calls setUpMap, which
 * hands its body to LetAspect so the location permissions are dealt with first; once granted,
 * initMapAndClient finds the map fragment and builds a GoogleApiClient. onMapReady configures the
 * map and only then connects the client, and onConnected reads the last known location once and
 * draws it. A long press replaces that location with the pressed point, and the button saves it
 * and finishes with RESULT_OK. Every other exit leaves RESULT_CANCELED.
 */
package com.ralvanix.rhc_free2.settings;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.obbezo.let.AskPermission;
import com.obbezo.let.DeniedPermission;
import com.obbezo.let.Let;
import com.obbezo.let.LetAspect;
import com.obbezo.let.RuntimePermissionListener;
import com.obbezo.let.RuntimePermissionRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.geofencing.GeofencingRegisterer;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MapActivity extends Base2Activity implements View.OnClickListener, RuntimePermissionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapLongClickListener, OnMapReadyCallback
{
    /**
     * Built once by the static initializer; setUpMap turns it into a new join point on each call.
     */
    private static JoinPoint.StaticPart                             setUpMapStaticPart;
    /**
     * Null until onMapReady. updateMapMarker dereferences it, which holds because both of its
     * callers are reached only after the map is ready: the client is connected in onMapReady, and
     * the long-click listener is set there too.
     */
    private GoogleMap                                               googleMap;
    private Marker                                                  locationMarker;
    private GoogleApiClient                                         googleApiClient;
    /**
     * The location the button will save. onConnected sets it and may leave it null; each long
     * press replaces it. While it is null the button refuses to save.
     */
    private Location                                                lastLocation;
    /**
     * Starts at 18, then holds the camera zoom captured at the last long press, so re-centring
     * keeps the user's zoom.
     */
    private float                                                   zoom = 18f;
    private MapFragment                                             mapFragment;
    private FloatingActionButton                                    floatingButton;
    /**
     * The marker and this circle are removed before each redraw, so at most one of each is on the
     * map.
     */
    private Circle                                                  radiusCircle;


    static
    {
        initStaticParts();
    }

    private static void initStaticParts()
    {
        Factory factory = new Factory("MapActivity.java", MapActivity.class);
        // Describes the execution of setUpMap; the arguments are used as they stand.
        setUpMapStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "setUpMap", "com.ralvanix.rhc_free2.settings.MapActivity", "", "", "", "void"), 86);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        setUpFab();

        setUpMap();
    }

    private void setUpFab()
    {
        floatingButton = (FloatingActionButton) findViewById(R.id.map_fab);
        floatingButton.setOnClickListener(this);
        floatingButton.setImageDrawable(getResources().getDrawable(R.drawable.check));

        // The default result is cancelled, so back or a permission denial reports no selection to
        // the caller. Only the button path overrides it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * The body of setUpMap, run through SetUpMapClosure when the aspect proceeds. getMapAsync
     * delivers onMapReady later on this activity, after this method has returned, so
     * googleApiClient is already built when onMapReady calls connect.
     */
    static final void initMapAndClient(MapActivity activity, JoinPoint point)
    {
        activity.mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        activity.mapFragment.getMapAsync(activity);
        activity.googleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(activity).addOnConnectionFailedListener(activity).addApi(LocationServices.API).build();
    }

    /**
     * The permissions listed here are the ones the aspect checks. Outcomes come back through
     * onShowPermissionRationale, onPermissionDenied and onRequestPermissionsResult.
     */
    @AskPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    private void setUpMap()
    {
        // the permission aspect runs initMapAndClient once the permissions are granted
        try
        {
            JoinPoint point = Factory.makeJP(setUpMapStaticPart, this, this);
            LetAspect aspect = LetAspect.aspectOf();
            Object[] state = {this, point};
            // The closure carries this activity and the join point in its state array, so the
            // aspect can later call initMapAndClient with both.
            aspect.annotatedMethods(new SetUpMapClosure(state).linkClosureAndJoinPoint(69904), this);
        }
        catch (Throwable thrown)
        {
            // Any Throwable, including checked ones, propagates unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        active = true;
        // Passes the system's permission result to the Let library, which then resumes or reports
        // the pending request.
        Let.handle(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        MapActivity.this.googleMap = googleMap;
        // Safe to enable here because the map is only requested after the permission path has
        // passed.
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMapLongClickListener(this);
        // Connecting only here guarantees onConnected never runs before googleMap exists.
        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

        // Read once. The client is disconnected immediately afterwards, so no further location
        // updates arrive. getLastLocation can return null when no fix is known.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        googleApiClient.disconnect();
        if (lastLocation == null)
        {
            showMessage(getString(R.string.error_getting_location));
        }

        // Called even when the location is null; in that case it only clears earlier drawings.
        updateMapMarker();
    }

    /**
     * Removes the old marker and circle, then, if a location exists, animates the camera there at
     * the current zoom. It adds a marker whose snippet is the address looked up by Tools and opens
     * its info window. It also adds a circle of radius 75 metres with a translucent red fill
     * (alpha 0x40) and an invisible stroke.
     */
    private void updateMapMarker()
    {
        if (locationMarker != null)
        {
            locationMarker.remove();
        }

        if (radiusCircle != null)
        {
            radiusCircle.remove();
        }

        if (lastLocation != null)
        {
            LatLng myLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoom));

            MarkerOptions markerOptions = new MarkerOptions().title(getString(R.string.device_location)).snippet(Tools.getAddressFromLocation(lastLocation, this)).position(myLocation);
            locationMarker = googleMap.addMarker(markerOptions);
            locationMarker.showInfoWindow();

            CircleOptions circleOptions = new CircleOptions().center(myLocation).radius(75).fillColor(0x40FF0000).strokeColor(Color.TRANSPARENT).strokeWidth(2);
            radiusCircle = googleMap.addCircle(circleOptions);
        }
    }


    @Override
    public void onMapLongClick(LatLng latLng)
    {

        // Captured before redrawing, so animateCamera in updateMapMarker stays at the user's zoom
        // instead of jumping back to 18.
        zoom = googleMap.getCameraPosition().zoom;

        // Only latitude and longitude are filled in; the other fields of this Location keep their
        // defaults.
        lastLocation = new Location("");
        lastLocation.setLatitude(latLng.latitude);
        lastLocation.setLongitude(latLng.longitude);


        updateMapMarker();
    }

    @Override
    public void onClick(View view)
    {


        switch (view.getId())
        {

            case R.id.map_fab:
                if (lastLocation != null)
                {
                    // Stored as "latitude,longitude" in decimal text, for example "45.1,9.2". The
                    // address is looked up again from the same location for the second preference.
                    Prefs.putStringPref(getApplicationContext(), R.string.pref_location_key, lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                    Prefs.putStringPref(this, R.string.pref_address_key, Tools.getAddressFromLocation(lastLocation, this));


                    // The fence is built after both preferences are written and receives only the
                    // context, not lastLocation.
                    Geofence fence = Prefs.buildGeofence(MapActivity.this);
                    GeofencingRegisterer reg = new GeofencingRegisterer(MapActivity.this);
                    List<Geofence> list = new ArrayList<>();
                    list.add(fence);
                    // The registerer gets a list holding this single fence.
                    reg.register(list);


                    setResult(Activity.RESULT_OK);


                    finish();
                }
                else
                {
                    // With no location the activity stays open, so the user can long-press a point
                    // and try again.
                    showMessage(getString(R.string.error_getting_location));
                }

                break;


        }
    }

    @Override
    public void onShowPermissionRationale(List<String> permissionsList, final RuntimePermissionRequest runtimePermissionRequest)
    {
        // Confirming retries the permission request; this code adds no other action to the dialog.
        showSimpleDialogResWithCallback(R.string.alert, R.string.maps_need_location, new CustomSimpleDialogInterface()
        {
            @Override
            public void onConfirm()
            {
                runtimePermissionRequest.retry();
            }
        });
    }

    @Override
    public void onPermissionDenied(List<DeniedPermission> deniedPermissionList)
    {
        // Confirming closes the activity with RESULT_CANCELED, so the caller sees that no location
        // was chosen.
        showSimpleDialogResWithCallback(R.string.location_permission, R.string.maps_need_location, new CustomSimpleDialogInterface()
        {
            @Override
            public void onConfirm()
            {
                cancelAndFinish();
            }
        });
    }

    private void cancelAndFinish()
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    // lets a checked Throwable pass through without being declared
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred at the call site and the cast is erased, so the original object is thrown
        // as is. The method never returns; its RuntimeException return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
