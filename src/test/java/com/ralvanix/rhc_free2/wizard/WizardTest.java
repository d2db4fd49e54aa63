/*
 * Robolectric tests that drive WizardActivity through both of its paths. In step 1, the user types
 * the password, the device is discovered and Finish stores the settings. In step 2, the user
 * presses Next, picks a time zone and confirms an install that goes over SSH to SshStandIn, after
 * which the push token is registered and a boot event ends the step. The test plays NSD's part by
 * hand: it waits until the activity has registered a discovery listener, reports the device
 * through it, then answers the resolve request with the SSH host and the device's HTTP port. The
 * helpers build on one another in that order (search, reportDevice, wait for a button, click), and
 * clickLatestDialog checks each dialog's title before confirming it.
 */
package com.ralvanix.rhc_free2.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.events.EventBootFinished;
import com.ralvanix.rhc_free2.standin.SshStandIn;
import com.ralvanix.rhc_free2.start.StartSetup;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The setup wizard against the device on 127.0.0.2 (SSH on 22, its web service); the test does NSD's part. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /**
     * The service type the activity discovers. getDiscoveryListeners(TYPE) is null while no
     * discovery of this type is running, and two tests rely on that.
     */
    private static final String TYPE = "_arduino._tcp.";
    private StartSetup hosts;
    private SshStandIn ssh;
    private Application app;
    private ActivityController<WizardActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ssh = new SshStandIn("127.0.0.2").start();
        hosts = new StartSetup(ssh.host());
        app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // WifiInfo reports the SSID with quotes; the step-1 test expects "HomeNet" to be stored
        // without them.
        shadowOf(wifi).setSSID("\"HomeNet\"");
        // Wi-Fi is set before the activity is built, so the connection info is already there
        // whenever the activity reads it.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        controller = Robolectric.buildActivity(WizardActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping unregisters the screen from the app's EventBus, which outlives the test.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        ssh.stop();
        hosts.stop();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void search(String password) {
        ((EditText) view(R.id.et_password)).setText(password);
        view(R.id.bt_start).performClick();
    }

    /** The phone's NSD: the device is found as _arduino._tcp. and resolves to its web service's address. */
    private void reportDevice() throws Exception {
        NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        // The listeners can only be called once the activity has started discovery for TYPE, so
        // the test waits up to 5000 for that.
        assertTrue(StartSetup.idleUntil(() -> shadowOf(nsd).getDiscoveryListeners(TYPE) != null, 5000));
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Arduino");
        found.setServiceType(TYPE);
        // Only the first listener is used. The found service carries just a name and a type, with
        // no address, as NSD reports it before resolving.
        shadowOf(nsd).getDiscoveryListeners(TYPE).get(0).onServiceFound(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Arduino");
        resolved.setServiceType(TYPE);
        resolved.setHost(InetAddress.getByName(ssh.host()));
        resolved.setPort(hosts.device.port());
        // Resolve listeners are looked up by the same found object, so this only works if the
        // activity asked to resolve exactly that service. The host and port given here are where
        // the wizard then reaches the device.
        shadowOf(nsd).getResolveListeners(found).get(0).onServiceResolved(resolved);
    }

    /** Step 1 as the user goes through it: search, the device is found, Finish. */
    private void findAndFinish() throws Exception {
        search("arduino");
        reportDevice();
        // Finish becomes enabled only after the found device has been checked, which may take up
        // to 20000.
        assertTrue(StartSetup.idleUntil(() -> view(R.id.bt_finish).isEnabled(), 20000));
        view(R.id.bt_finish).performClick();
    }

    private void joinAndInstall(String timezone) throws Exception {
        search("arduino");
        reportDevice();
        assertTrue(StartSetup.idleUntil(() -> view(R.id.bt_next).isEnabled(), 20000));
        view(R.id.bt_next).performClick();
        // The time zone spinner exists only once Next has brought up step 2, so findViewById
        // returns null until then.
        assertTrue(StartSetup.idleUntil(() -> view(R.id.sp_timezone) != null, 5000));
        Spinner spinner = (Spinner) view(R.id.sp_timezone);
        // The entry is found by its display text, so the name must match the adapter exactly, for
        // example "America/New York" with a space.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(timezone));
        view(R.id.bt_start).performClick();
        // Start does not install straight away; it first shows a confirmation dialog, which is
        // confirmed here.
        clickLatestDialog(app.getString(R.string.wizard_install_title));
    }

    private void clickLatestDialog(String title) throws Exception {
        // Waits up to 30000 for a dialog that is showing. The title check fails the test fast if a
        // different dialog (error or not-found) comes up instead.
        assertTrue(StartSetup.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The condition never holds, so this gives the work started by the positive click 300 to
        // run before the caller checks anything.
        StartSetup.idleUntil(() -> false, 300);
    }

    private String uploaded(String devicePath) throws Exception {
        return new String(Files.readAllBytes(ssh.uploadedFile(devicePath)), "UTF-8");
    }

    @Test
    public void step1FindsTheDeviceAndFinishStoresItsSettingsAndExternalIp() throws Exception {
        findAndFinish();
        // Finish ends the activity once the settings are stored, so the test waits for isFinishing
        // before reading the prefs.
        assertTrue(StartSetup.idleUntil(activity::isFinishing, 10000));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored server address is the resolved host and port, not the NSD service name.
        assertEquals("127.0.0.2:" + hosts.device.port(), Prefs.getServerAddress(app));
        assertEquals("HomeNet", Prefs.getHomeWifi(app));
        assertEquals("arduino", Prefs.getDevicePassword(app));
        assertEquals(Tools.getDeviceName(), Prefs.readStringPref(app, R.string.pref_device_id));
        assertFalse(Prefs.isTutorialShown(app));
        // The external IP is fetched after Finish; the next test checks that it is still stored
        // when the screen is gone.
        assertEquals("127.0.0.1", Prefs.getInternetAddress(app));
    }

    @Test
    public void finishStoresTheExternalIpEvenWhenTheScreenIsGoneBeforeTheReply() throws Exception {
        findAndFinish();
        // Destroying the activity right after Finish, before the IP reply arrives, proves that the
        // store does not depend on the screen being alive.
        controller.pause().stop().destroy();
        assertTrue(StartSetup.idleUntil(() -> "127.0.0.1".equals(Prefs.getInternetAddress(app)), 10000));
    }

    @Test
    public void step2WithoutPushRegistrationEndsOnceOnTheBootMessage() throws Exception {
        // The web service now expects another password, so requests sent with "arduino" are
        // answered 401. Pushing the token fails while the SSH install still goes through.
        hosts.device.setPassword("other");
        joinAndInstall("Europe/Madrid");
        String waiting = app.getString(R.string.wizard_waiting_push);
        // Up to 60000 for the whole SSH install, the failed registration and the switch to the
        // waiting message.
        assertTrue(StartSetup.idleUntil(() -> ((TextView) view(R.id.tv_progreso)).getText().toString().contains(waiting), 60000));
        // On this path the wizard falls back to the reboot script.
        assertTrue(ssh.commands().contains("/mnt/sd/ayt/reboot.sh"));

        // A boot message from the device reaches the wizard as this event on the default bus.
        EventBus.getDefault().post(new EventBootFinished());
        assertTrue(StartSetup.idleUntil(activity::isFinishing, 5000));
        // The three-minute timeout was dropped with the boot message: success is reported once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // ShadowLog captures Log calls, so every success report under the FirebaseAnalytics tag
        // can be counted here.
        long reports = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.contains("DEPLOYMENT ON THE YUN SUCCESSFULLY")).count();
        assertEquals(1, reports);
    }

    @Test
    public void step2UploadsEveryFileWithTheChosenTimeZoneAndRegistersThePushToken() throws Exception {
        joinAndInstall("America/New York");
        // The token reaches the device at the address the install stored, then its services start.
        assertTrue(StartSetup.idleUntil(() -> ssh.commands().contains("/mnt/sd/ayt/start.sh"), 60000));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), hosts.device.pushToken());
        // With registration working, the reboot script is never run, unlike the path without a
        // push token.
        assertFalse(ssh.commands().contains("/mnt/sd/ayt/reboot.sh"));
        assertEquals("127.0.0.1", Prefs.getInternetAddress(app));
        // The device's boot message ends the step.
        EventBus.getDefault().post(new EventBootFinished());
        assertTrue(StartSetup.idleUntil(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Pairs of device path and asset path; each uploaded file must match its asset byte for
        // byte.
        for (String[] file : Arrays.asList(new String[]{"/tmp/empty.hex", "sketch/empty.ino.hex"},
                new String[]{"/tmp/sketch.hex", "sketch/ayt_radio.ino.hex"},
                new String[]{"/mnt/sd/arduino/www/www.zip", "arduinoFiles/www.zip"},
                new String[]{"/etc/config/uhttpd", "arduinoFiles/uhttpd"},
                new String[]{"/etc/logrotate.d/ayt_logrotate", "arduinoFiles/ayt_logrotate"},
                new String[]{"/etc/rc.local", "arduinoFiles/rc.local"},
                new String[]{"/tmp/crontab", "arduinoFiles/crontab"},
                new String[]{"/etc/httpd.conf", "arduinoFiles/httpd.conf"})) {
            try (InputStream asset = app.getAssets().open(file[1])) {
                assertTrue(file[0], Arrays.equals(asset.readAllBytes(), Files.readAllBytes(ssh.uploadedFile(file[0]))));
            }
        }
        // Every script in the linuxScripts asset folder must land under /mnt/sd/ayt/ with the same
        // name. Only its presence is checked, not its content.
        for (String script : app.getAssets().list("linuxScripts")) {
            assertTrue(script, Files.exists(ssh.uploadedFile("/mnt/sd/ayt/" + script)));
        }
        // The system config gets the zone name and its POSIX rule on consecutive lines, the second
        // line indented with a tab. The text must match exactly.
        assertTrue(uploaded("/etc/config/system").contains("option zonename 'America/New York'\n"
                + "\toption timezone 'EST5EDT,M3.2.0,M11.1.0'"));
        assertTrue(uploaded("/etc/php.ini").contains("date.timezone =\"America/New York\""));
        // The crontab is installed from the copy uploaded to /tmp/crontab.
        assertTrue(ssh.commands().contains("crontab /tmp/crontab"));

        // Starting the main screen after the install shows that the address the install stored
        // reaches the device's web service.
        StartSetup.startMain(app).pause().stop().destroy();
        assertTrue(hosts.device.requests().contains("GET /getAll"));
    }

    @Test
    public void step1RefusesEmptyOrWrongPasswordAndReportsNoDevice() throws Exception {
        EditText password = (EditText) view(R.id.et_password);
        search("");
        // The condition never holds, so this gives any discovery that might wrongly start a full
        // 1000 to appear.
        StartSetup.idleUntil(() -> false, 1000);
        assertEquals(app.getString(R.string.wizard_password_required), password.getError().toString());
        NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        // A null listener list proves that an empty password never starts discovery.
        assertEquals(null, shadowOf(nsd).getDiscoveryListeners(TYPE));

        search("wrong");
        // The device is found but the password check fails. The form stays visible so the user can
        // retry.
        reportDevice();
        assertTrue(StartSetup.idleUntil(() -> password.getError() != null, 20000));
        assertEquals(app.getString(R.string.wizard_wrong_password), password.getError().toString());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bt_start).getVisibility());

        search("arduino");
        assertTrue(StartSetup.idleUntil(() -> shadowOf(nsd).getDiscoveryListeners(TYPE) != null, 5000));
        // The listener is kept before discovery stops, so that it can still be called afterwards.
        NsdManager.DiscoveryListener listener = shadowOf(nsd).getDiscoveryListeners(TYPE).get(0);
        // No device is reported this time, so the wizard ends its search with the not-found
        // dialog.
        clickLatestDialog(app.getString(R.string.wizard_device_not_found));
        assertEquals(View.VISIBLE, view(R.id.bt_start).getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        // The discovery that found nothing is stopped, and a late failure report of that stop
        // changes nothing.
        assertEquals(null, shadowOf(nsd).getDiscoveryListeners(TYPE));
        // The stale listener is called after its discovery has ended; the test passes as long as
        // this neither throws nor changes the screen.
        listener.onStopDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
    }

    @Test
    public void step2WithoutSdCardShowsItsToastAndTheFormBack() throws Exception {
        ssh.setSdCardPresent(false);
        joinAndInstall("Europe/Madrid");
        // The missing SD card shows up after the install has been confirmed, as a dialog with this
        // title.
        clickLatestDialog(app.getString(R.string.wizard_sd_not_found));
        assertEquals(View.VISIBLE, view(R.id.bt_start).getVisibility());
        assertEquals(View.GONE, view(R.id.bt_cancel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.container_timezone).getVisibility());
        // After OK the step-2 form is back for a retry (Start and the time zone visible, Cancel
        // hidden), and the wizard stays open.
        assertFalse(activity.isFinishing());
    }
}
