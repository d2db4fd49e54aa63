/*
 * Robolectric tests of MainActivity run against DeviceStandIn and MakerServerStandIn, or in demo
 * mode. setUp creates fresh servers and marks the navigation drawer as learned. start() builds the
 * activity without waiting. startOnDevice() configures the device first and waits in
 * StartSetup.startMain until the sensor pages exist. The assertions read the requests the device
 * server received, the MaterialDialogs shown, the recorded started intents and the text the dial
 * drew on a canvas. tearDown takes the activity down to destroyed before stopping the device
 * server.
 */
package com.ralvanix.rhc_free2.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.ralvanix.rhc_free2.AboutActivity;
import com.ralvanix.rhc_free2.App;
import com.ralvanix.rhc_free2.DataGetActivity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.WebActivity;
import com.ralvanix.rhc_free2.activities.goPremium.GoPremiumActivity;
import com.ralvanix.rhc_free2.pojos.FirstUseTransporter;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.pojos.events.EventBootFinished;
import com.ralvanix.rhc_free2.settings.MyPreferenceActivity;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.BridgeDemo;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The main screen's jobs, run from its start against the device stand-in or in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tag looked up through FirebaseJobDispatcher.getScheduled; it must equal the tag the app
     * schedules the offline job under.
     */
    private static final String OFFLINE_JOB = "job is yun offline";
    private StartSetup hosts;
    private Application app;
    /**
     * Set by start() or startOnDevice(); it stays null in a test that never builds the activity,
     * and tearDown checks for that.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("navigation_drawer_learned", true).apply();
    }

    @After
    public void tearDown() {
        // The activity is driven through pause, stop and destroy before its device server is
        // stopped.
        if (controller != null) controller.pause().stop().destroy();
        hosts.stop();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainActivity startOnDevice() throws Exception {
        hosts.configureDevice(app, "secret");
        controller = StartSetup.startMain(app);
        // The device server's sensors must yield exactly three pages.
        assertEquals(3, controller.get().pager.getAdapter().getCount());
        return controller.get();
    }

    /** The text the dial draws. */
    private static String dial(MainActivity activity) {
        // The Canvas has no bitmap; the shadow canvas records every drawText call, and the texts
        // are joined with "|" so the assertions can search them.
        Canvas canvas = new Canvas();
        activity.masterNodeView.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() throws Exception {
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // A 300 ms wait lets whatever the click posted run before the next assertion.
        StartSetup.idleUntil(() -> false, 300);
    }

    @Test
    public void demoModeShowsTheDemoMasterSensorAndSendsNothing() throws Exception {
        StartSetup.chooseDemo(app);
        MainActivity activity = start();
        // The demo data gets 500 ms to reach the screen.
        StartSetup.idleUntil(() -> false, 500);

        // Each read moves the demo one step on; previous_temp keeps the reading the screen got.
        YunDataContainer demo = BridgeDemo.getInstance(app).getDataContainer();
        // The dial text is compared with previous_temp formatted to one decimal plus º; for
        // example, 21.34 becomes "21.3º".
        assertTrue(dial(activity), dial(activity).contains(String.format("%.1fº", demo.getYunSettings().getPrevious_temp())));
        assertEquals(demo.getSensors().size(), activity.pager.getAdapter().getCount());
        // An empty request list on the device server shows that demo mode sent nothing.
        assertTrue(hosts.device.requests().isEmpty());
    }

    @Test
    public void launcherStartShowsTheDeviceAndDialTouchSendsTheChosenTemperature() throws Exception {
        // The app starts as a user starts it: App, then the manifest's launcher (startOnDevice).
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Sensor 1 is set before the start, so the dial must show 23.5º.
        hosts.device.setSensorTemp(1, 23.5f);
        MainActivity activity = startOnDevice();
        assertTrue(dial(activity), dial(activity).contains("23.5º"));

        // Left of the centre on the ring: three quarters of the dial's 0..max_temp (22) scale.
        float x = activity.masterNodeView.getWidth() / 2f
                - Math.min(activity.masterNodeView.getWidth(), activity.masterNodeView.getHeight()) * 0.46f;
        // Worked example: three quarters of 22 is 16.5, the value the device must receive. The
        // touch x lies 0.46 of the shorter side left of centre, and y lies at mid height.
        float y = activity.masterNodeView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms later at the same point make a single tap at that angle.
        activity.masterNodeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.masterNodeView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // desired_temp arrives as the text "16.5", and client_desired_temp must carry the phone's
        // device name.
        assertTrue(StartSetup.idleUntil(() -> "16.5".equals(hosts.device.setting("desired_temp")), 10000));
        assertEquals(Tools.getDeviceName(), hosts.device.setting("client_desired_temp"));
    }

    @Test
    public void savedLocationGetsTheForecastTheDialDraws() throws Exception {
        // As MapActivity stores the chosen home location.
        Prefs.putStringPref(app, R.string.pref_location_key, "40.5,-3.7");
        // The maker server answers 12.5 for exactly the coordinates stored above as "40.5,-3.7".
        hosts.maker.setForecast(40.5, -3.7, 12.5);
        start();

        // The forecast is saved to preferences once fetched, and its main temperature must equal
        // 12.5 within 0.01.
        assertTrue("no forecast", StartSetup.idleUntil(() -> Prefs.loadForecast(app) != null, 10000));
        assertEquals(12.5, Prefs.loadForecast(app).getMain().getTemp(), 0.01);
    }

    @Test
    public void workModeSwitchSendsTheMode() throws Exception {
        MainActivity activity = startOnDevice();
        // The switch starts unchecked, and one click must send work_mode "auto" to the device.
        assertFalse(activity.switchProgramMode.isChecked());

        activity.switchProgramMode.performClick();

        assertTrue(StartSetup.idleUntil(() -> "auto".equals(hosts.device.setting("work_mode")), 10000));
    }

    @Test
    public void confirmedRebootAfterSetupReachesTheDeviceAndWaitsForItsBoot() throws Exception {
        MainActivity activity = start();
        // Set up after the screen started, as the wizard does.
        hosts.configureDevice(app, "secret");

        // The menu item opens a confirm dialog, and confirm() presses its positive button.
        shadowOf(activity).clickMenuItem(R.id.action_reboot);
        confirm();

        // The confirm dialog has closed; the next one waits for the boot (or tells an error).
        assertTrue(StartSetup.idleUntil(() -> latestDialog().isShowing(), 10000));
        MaterialDialog wait = latestDialog();
        assertEquals(app.getString(R.string.main_rebooting), wait.getContentView().getText().toString());
        // Exactly one reboot request must reach the device.
        assertEquals(1, hosts.device.rebootCount());
        // Posting EventBootFinished on the default EventBus must close the wait dialog within 300
        // ms of idling.
        EventBus.getDefault().post(new EventBootFinished());
        StartSetup.idleUntil(() -> false, 300);
        assertFalse(wait.isShowing());
    }

    @Test
    public void confirmedResetClearsThePreferencesAndTheDemoChoiceCancelsTheOfflineJob() throws Exception {
        // Setting alarm_yun_offline_enabled to "1" before the start must make the app schedule the
        // offline job, which is checked right after the start.
        hosts.device.setSetting("alarm_yun_offline_enabled", "1");
        MainActivity activity = startOnDevice();
        assertNotNull(FirebaseJobDispatcher.getScheduled(OFFLINE_JOB));

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        confirm();

        // The first confirm runs the reset, after which the default preferences must be empty,
        // including the drawer flag that setUp wrote.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        confirm();                                                          // the reset's success
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick(); // Demo
        // Choosing demo must write the tutorial flag and cancel the offline job.
        assertTrue(Prefs.isTutorialShown(app));
        assertNull(FirebaseJobDispatcher.getScheduled(OFFLINE_JOB));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity activity = startOnDevice();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Each row pairs a drawer button with the class its started intent must name, or with the
        // intent action for sharing (chooser) and rating (view).
        Object[][] items = {
                {R.id.btn_settings, MyPreferenceActivity.class.getName()},
                {R.id.btn_log, DataGetActivity.class.getName()},
                {R.id.btn_get_help, WebActivity.class.getName()},
                {R.id.btn_about, AboutActivity.class.getName()},
                {R.id.btn_go_premium, GoPremiumActivity.class.getName()},
                {R.id.btn_open_web, WebActivity.class.getName()},
                {R.id.btn_tell_friends, Intent.ACTION_CHOOSER},
                {R.id.btn_rate, Intent.ACTION_VIEW}};
        for (Object[] item : items) {
            // The drawer is opened without animation before each click.
            drawer.openDrawer(GravityCompat.START, false);
            activity.findViewById((Integer) item[0]).performClick();
            // Robolectric draws no frames, so the drawer's closing slide is ended here.
            drawer.closeDrawer(GravityCompat.START, false);
            StartSetup.idleUntil(() -> false, 200);

            // getNextStartedActivity removes the recorded intent, so each item sees only the
            // intent its own click produced.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(String.valueOf(item[1]), opened);
            // Intents without a component are matched by their action.
            assertEquals(item[1], opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getAction());
        }
    }

    @Test
    public void endedTrialSendsNothingToTheDeviceAndLeadsToGoPremium() throws Exception {
        hosts.configureDevice(app, "secret");
        FirstUseTransporter firstUse = new FirstUseTransporter();
        // First use lies 40 days back, and the title below expects the trial to have ended 10 days
        // ago, which implies a 30-day trial.
        firstUse.setCreated(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)));
        Prefs.saveFirstUse(firstUse);
        MainActivity activity = start();
        // Both the mode switch and the fab are tried, and neither may reach the device.
        activity.switchProgramMode.performClick();
        activity.fab.performClick();
        StartSetup.idleUntil(() -> false, 1500);

        assertTrue(hosts.device.requests().isEmpty());
        // The switch must be unchecked again after the refused change.
        assertFalse(activity.switchProgramMode.isChecked());
        // Only one dialog is shown, even though two actions were refused.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Free trial ended 10 days ago", latestDialog().getTitleView().getText().toString());
        confirm();
        // Confirming the dialog must start GoPremiumActivity.
        assertEquals(GoPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableDeviceShowsTheNetworkErrorDialog() throws Exception {
        hosts.configureDevice(app, "secret");
        // The device server is stopped after its address was stored, so the app's requests to it
        // fail.
        hosts.device.stop();
        start();

        // Waits for any dialog to appear, then checks that it carries the network error title.
        assertTrue(StartSetup.idleUntil(() -> latestDialog() != null, 10000));
        assertEquals(app.getString(R.string.error_network_title), latestDialog().getTitleView().getText().toString());
    }
}
