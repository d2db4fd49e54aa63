/*
 * Holds the set-up shared by the start class and the tests. The constructor starts one
 * DeviceStandIn per instance and a MakerServerStandIn once per loaded class, then writes the
 * maker's address and a fixed phone id into Global. configureDevice stores the device's host, port
 * and password in preferences. idleUntil and startMain pump the main looper until a condition
 * holds or time runs out. Each instance should end with stop(), which shuts only its device server
 * and leaves the shared maker server running.
 */
package com.ralvanix.rhc_free2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.standin.DeviceStandIn;
import com.ralvanix.rhc_free2.standin.MakerServerStandIn;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the start and the tests: starts the stand-in servers on loopback and points
 * the app at them the way a user would (the device's address, port and password as the settings
 * screen stores them; the maker's server through Global.serverUrl).
 */
public class StartSetup {

    /**
     * The app builds its client for the maker's server once per process (RestClientHellDesk), so
     * that server keeps one address for the whole run, as the real one does; each set-up resets it.
     */
    private static MakerServerStandIn sharedMaker;

    /** The phone's ANDROID_ID, which Robolectric's settings lack when Global reads it. */
    public static final String PHONE_ID = "standin-phone";

    /**
     * One device server per instance, started on the host given to the constructor; stop() shuts
     * it.
     */
    public final DeviceStandIn device;
    /**
     * Always the same object as sharedMaker, so every instance sees one maker server.
     */
    public final MakerServerStandIn maker;

    public StartSetup() throws Exception {
        // Uses DeviceStandIn.HOST as the device host.
        this(DeviceStandIn.HOST);
    }

    /** With the device's web service on deviceHost (the wizard's device answers SSH there too). */
    public StartSetup(String deviceHost) throws Exception {
        device = new DeviceStandIn().start(deviceHost);
        // Started only while the static field is still null; nothing here ever stops it, so later
        // instances reuse its address.
        if (sharedMaker == null) {
            sharedMaker = new MakerServerStandIn().start();
        }
        maker = sharedMaker;
        maker.reset();
        // Written on every construction, so each set-up points the app at the current maker
        // address and the fixed phone id.
        Global.serverUrl = maker.baseUrl();
        Global.androidId = PHONE_ID;
    }

    /** Stores the device's connection settings, as the settings screen or the wizard would. */
    public void configureDevice(Context context, String password) {
        // The same password goes to the device server and into the stored preference, so both
        // sides hold one value.
        device.setPassword(password);
        // The keys are used as they stand: the host under pref_key_google_key_id, the port as
        // decimal text under key_server_port, and the password under
        // pref_key_last_selected_string.
        Prefs.putStringPref(context, R.string.pref_key_google_key_id, device.host());
        Prefs.putStringPref(context, R.string.key_server_port, String.valueOf(device.port()));
        Prefs.putStringPref(context, R.string.pref_key_last_selected_string, password);
    }

    /** Demo mode, as the main screen's demo choice sets it. */
    public static void chooseDemo(Context context) {
        // This one flag is all demo mode writes; the device server's settings stay untouched.
        Prefs.putBooleanPref(context, R.string.pref_key_tutorial_shown, true);
    }

    /**
     * Runs the main looper (and lets the app's network threads work) until done says so or the
     * time is up; returns done's last answer.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is on the wall clock, not on Robolectric's clock, because the app's network
        // threads run in real time.
        long until = System.currentTimeMillis() + millis;
        // done is checked before the deadline, so a condition that is already true returns true at
        // once, even with millis 0. A timeout returns false, because the last check was false.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                return false;
            }
            // Each pass moves the paused main looper 100 ms of simulated time forward and runs
            // what falls due, then sleeps 20 ms of real time. A 5000 ms budget therefore allows at
            // most about 250 passes, or about 25 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** Starts the main screen through the manifest's launcher intent and runs it until its sensor pages show. */
    public static ActivityController<MainActivity> startMain(Context context) throws InterruptedException {
        // Built from the launcher intent, so the activity starts as it would from the home screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ViewPager pages = (ViewPager) main.get().findViewById(R.id.pager);
        // The pager's adapter must already be set after setup(), because the supplier reads its
        // count. If the count stays 0 for 10 s of real time, an AssertionError is thrown.
        if (!idleUntil(() -> pages.getAdapter().getCount() > 0, 10000)) {
            throw new AssertionError("no data on the main screen");
        }
        return main;
    }

    /** Whether a toast (the text bubble SuperActivityToast puts in the activity's content view) shows exactly text. */
    public static boolean showsToast(Activity activity, String text) {
        // Only direct children of the content view are examined, and the text must match exactly;
        // a TextView nested deeper is not found.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        // Only the device server is stopped; the shared maker server stays up for the next set-up.
        device.stop();
    }
}
