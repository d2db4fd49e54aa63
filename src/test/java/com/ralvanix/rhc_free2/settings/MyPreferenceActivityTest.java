/*
 * Drives the settings screen against the local device server from StartSetup. open() builds
 * MyPreferenceActivity and finds its fragment. edit() sets an edit-text preference's text and
 * idles the main looper, while tick() sets a check box without idling. Tests then read the device
 * server's settings or the texts on screen. Accepted values are expected to reach the device under
 * their device setting names, and refused ones must show an error and not be sent.
 * WifiTurningOnLater keeps Wi-Fi off when the screen asks to turn it on, until the test switches
 * it on itself.
 */
package com.ralvanix.rhc_free2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.start.StartSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The settings screen: values are checked and the accepted ones sent to the device; a value is
 * changed the way the preference's edit dialog or tap lands it (setText / setChecked).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

    private StartSetup hosts;
    private Application app;
    private MyPreferenceActivity activity;
    private MyPreferenceFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hosts = new StartSetup();
        hosts.configureDevice(app, "secret");
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void acceptedValuesReachTheDevice() throws Exception {
        open();
        edit(R.string.pref_hysteresis, "0.8");
        edit(R.string.pref_temp_max, "23.5");
        edit(R.string.pref_temp_min, "16");
        edit(R.string.pref_calibration, "-1.5");
        edit(R.string.pref_yun_offline_threshold, "90");
        edit(R.string.pref_master_sensor_problem_threshold, "10");
        edit(R.string.pref_temp_not_increasing_threshold, "20");
        tick(R.string.pref_relay_type_key, true);
        tick(R.string.pref_yun_offline_key, true);
        tick(R.string.pref_master_sensor_problem_key, true);
        tick(R.string.pref_temp_not_increasing_key, true);

        // The check boxes are not idled after tick, so this wait covers them and the last
        // threshold. The other values are checked once it ends.
        assertTrue(StartSetup.idleUntil(() -> "1".equals(hosts.device.setting("alarm_temp_not_increasing_enabled"))
                && "1".equals(hosts.device.setting("alarm_master_sensor_problem_enabled"))
                && "1".equals(hosts.device.setting("alarm_yun_offline_enabled"))
                && "1".equals(hosts.device.setting("relay_is_high_level"))
                && "20".equals(hosts.device.setting("alarm_temp_not_increasing_threshold")), 10000));
        // Each preference goes to the device under its own setting name, for example the maximum
        // temperature as max_temp.
        assertEquals("0.8", hosts.device.setting("hysteresis"));
        assertEquals("23.5", hosts.device.setting("max_temp"));
        assertEquals("16", hosts.device.setting("min_temp"));
        assertEquals("-1.5", hosts.device.setting("calibration"));
        assertEquals("90", hosts.device.setting("alarm_yun_offline_threshold"));
        assertEquals("10", hosts.device.setting("alarm_master_sensor_problem_threshold"));
        assertEquals("0.8", fragment.findPreference(app.getString(R.string.pref_hysteresis)).getSummary());
        // The threshold's summary shows the value with its unit.
        assertEquals("90 minutes", fragment.findPreference(app.getString(R.string.pref_yun_offline_threshold)).getSummary());

        // Unticking the three alarms must send 0 for each.
        tick(R.string.pref_yun_offline_key, false);
        tick(R.string.pref_master_sensor_problem_key, false);
        tick(R.string.pref_temp_not_increasing_key, false);
        assertTrue(StartSetup.idleUntil(() -> "0".equals(hosts.device.setting("alarm_temp_not_increasing_enabled"))
                && "0".equals(hosts.device.setting("alarm_master_sensor_problem_enabled"))
                && "0".equals(hosts.device.setting("alarm_yun_offline_enabled")), 10000));
    }

    @Test
    public void rejectedValuesShowTheirErrorAndAreNotSent() throws Exception {
        open();
        edit(R.string.pref_hysteresis, "abc");
        // A non-number shows the number error. screen() gathers the text of the activity and of
        // its newest showing dialog.
        assertTrue(screen(), screen().contains(app.getString(R.string.errors_number)));

        edit(R.string.pref_master_sensor_problem_threshold, "3");
        // 3 is under the minimum of 5 for this threshold.
        assertTrue(screen(), screen().contains("The value must be at least 5."));

        // The relay interval is kept in range: 5 is shown as 10, and 200 is shown as 120 along
        // with the over-120 error.
        edit(R.string.pref_relay_interval_key, "5");
        assertEquals("10", fragment.findPreference(app.getString(R.string.pref_relay_interval_key)).getSummary());
        edit(R.string.pref_relay_interval_key, "200");
        assertEquals("120", fragment.findPreference(app.getString(R.string.pref_relay_interval_key)).getSummary());
        assertTrue(screen(), screen().contains(app.getString(R.string.error_greater120)));

        // a value sent afterwards arrives alone
        edit(R.string.pref_calibration, "1");
        // Once the later calibration value arrives, the refused values must still be absent from
        // the device.
        assertTrue(StartSetup.idleUntil(() -> "1".equals(hosts.device.setting("calibration")), 10000));
        // The device keeps 0.5 and 30 for the two settings whose new values were refused.
        assertEquals("0.5", hosts.device.setting("hysteresis"));
        assertEquals("30", hosts.device.setting("alarm_master_sensor_problem_threshold"));
    }

    @Test
    public void leavingWithNoDeviceConfiguredAsksFirstExceptInDemoMode() {
        open();
        activity.onBackPressed();
        // Idles so the dialog asking to complete the setup is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(), screen().contains(app.getString(R.string.config_not_complete_2)));
        // The screen stays open while that dialog waits.
        assertFalse(activity.isFinishing());

        // In demo mode, a newly opened screen closes at once on back.
        StartSetup.chooseDemo(app);
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = WifiTurningOnLater.class)
    public void theWifiListIsLoadedOnceWifiHasTurnedOn() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // The SSID is stored with quotes, as WifiConfiguration expects; the list is expected to
        // show it without them.
        home.SSID = "\"HomeNet\"";
        wifi.addNetwork(home);
        WifiTurningOnLater system = Shadow.extract(wifi);
        // Wi-Fi starts off, so opening the screen offers to turn it on.
        system.turn(false);
        open();

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer calls the overridden setWifiEnabled, so Wi-Fi stays off and no list
        // is loaded yet.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No newer alert appears after the click.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());

        // turn uses the superclass's setWifiEnabled, so Wi-Fi is really on only now. The broadcast
        // then tells the screen.
        system.turn(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ListPreference networks = (ListPreference) fragment.findPreference(app.getString(R.string.pref_wifi_selection));
        // Entry 1 holds the saved network, with its SSID's quotes removed.
        assertEquals("HomeNet", networks.getEntries()[1]);
    }

    /** The phone's Wi-Fi, which turns on some time after it is asked to. */
    @Implements(WifiManager.class)
    public static class WifiTurningOnLater extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean setWifiEnabled(boolean enabled) {
            // Reports success without changing the state, so the app's request to turn Wi-Fi on
            // has no effect.
            return true;
        }

        void turn(boolean on) {
            // Goes to the superclass's behaviour, which does change the Wi-Fi state.
            super.setWifiEnabled(on);
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        // The fragment is found in the R.id.stage container.
        fragment = (MyPreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.stage);
    }

    private void edit(int key, String value) {
        ((EditTextPreference) fragment.findPreference(app.getString(key))).setText(value);
        // Idles so the checks and the send triggered by the change run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not idle; callers wait on the device server instead.
     */
    private void tick(int key, boolean checked) {
        ((CheckBoxPreference) fragment.findPreference(app.getString(key))).setChecked(checked);
    }

    /** The texts on the activity and in its newest dialog. */
    private String screen() {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so text left in a dismissed one cannot match.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Walks the view tree depth-first, adding each TextView's text on its own line. TextView
     * subclasses such as buttons are included.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
