/*
 * Grants location permission, stores a home location, turns detection on and broadcasts boot, so
 * the app registers its geofence, which the test reads back from GeofencingApi. fire plays the
 * location service's part: it sends the fence's PendingIntent with a transition and the fence's
 * request id, then runs GeofencingReceiver on the service intent that was started. The tests then
 * watch the device's request log and settings: exit turns power off and enter turns it on, auto
 * mode sends no power command, and failed reads stop after three tries.
 */
package com.ralvanix.rhc_free2.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingEvent;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Leaving or reaching home switches the heating when the device is in manual mode. The geofence
 * is the one BootReceiver registers again after boot; the test does the location service's part
 * by sending its PendingIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingReceiverTest {

    private StartSetup hosts;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hosts = new StartSetup();
        hosts.configureDevice(app, "secret");
        // Without this permission the fence would not be registered at boot.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The home location as latitude,longitude, which the registered fence's text must contain.
        Prefs.putStringPref(app, R.string.pref_location_key, "40.4168,-3.7038");
        Prefs.putBooleanPref(app, R.string.pref_mobile_detect_key, true);
        // Sent with commands and stored on the device as last_command_client.
        Prefs.putStringPref(app, R.string.pref_device_id, "Pixel");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the boot receiver register the fence before any test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        hosts.stop();
        // GeofencingApi holds fences statically, so the reset stops one test's fence from reaching
        // the next.
        GeofencingApi.reset();
    }

    @Test
    public void bootRegistersTheFenceAndItsTransitionsSwitchThePower() throws Exception {
        List<Geofence> fences = GeofencingApi.getGeofences();
        assertEquals(1, fences.size());
        assertTrue(fences.get(0).toString(), fences.get(0).toString().contains("40.4168,-3.7038"));

        fire(Geofence.GEOFENCE_TRANSITION_EXIT);
        // Leaving home switches system_on to 0 and records which client sent the command.
        assertTrue(StartSetup.idleUntil(() -> "0".equals(hosts.device.setting("system_on")), 10000));
        assertEquals("Pixel", hosts.device.setting("last_command_client"));

        fire(Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(StartSetup.idleUntil(() -> "1".equals(hosts.device.setting("system_on")), 10000));
    }

    @Test
    public void autoModeSendsNothing() throws Exception {
        // In auto mode the receiver still reads the settings once through getAll, then sends no
        // power command.
        hosts.device.setSetting("work_mode", "auto");
        fire(Geofence.GEOFENCE_TRANSITION_EXIT);

        assertTrue(StartSetup.idleUntil(() -> count("GET /getAll") == 1, 10000));
        // 1.5 s without a /power/ request shows nothing was sent, and system_on stays 1.
        assertFalse(StartSetup.idleUntil(() -> count("/power/") > 0, 1500));
        assertEquals("1", hosts.device.setting("system_on"));
    }

    @Test
    public void threeFailuresStopRetrying() throws Exception {
        // The changed password makes every getAll fail.
        hosts.device.setPassword("changed");
        fire(Geofence.GEOFENCE_TRANSITION_EXIT);

        assertTrue(StartSetup.idleUntil(() -> count("GET /getAll") == 3, 20000));
        // Advancing the main looper 6 s runs any retry still pending; none arrives, so retrying
        // stops at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(StartSetup.idleUntil(() -> count("GET /getAll") > 3, 1500));
    }

    /** The location service's part: sends the fence's PendingIntent, then runs the service. */
    private void fire(int transition) throws Exception {
        Intent event = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{GeofencingApi.getGeofences().get(0).getRequestId()});
        // The event intent fills in the PendingIntent's intent, as the location service would.
        GeofencingApi.getPendingIntent(GeofencingApi.getGeofences().get(0).getRequestId()).send(app, 0, event);
        Intent started = shadowOf(app).getNextStartedService();
        // The service it started is run directly, and startCommand calls onStartCommand.
        Robolectric.buildIntentService(GeofencingReceiver.class, started).create().startCommand(0, 1);
    }

    private long count(String request) {
        // Counts the logged requests that contain the text.
        return hosts.device.requests().stream().filter(r -> r.contains(request)).count();
    }
}
