/*
 * Feeds push messages straight into MyFcmListenerService.onMessageReceived, each as a data map
 * with one message key. The tests then check the notifications posted, the prefs written, and the
 * EventBootFinished events counted by this class's own subscriber. The test registers on the
 * default EventBus in setUp and unregisters in tearDown, so bootEvents counts only the current
 * test. The token test runs the instance-ID service, runs the service it started, and waits until
 * both hosts hold the current token.
 */
package com.ralvanix.rhc_free2.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.events.EventBootFinished;
import com.ralvanix.rhc_free2.services.FCMRegisterService;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The device's push messages, as the Play services app delivers them, and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

    private StartSetup hosts;
    private Application app;
    private MyFcmListenerService service;
    /**
     * Counted by onEvent, which receives each EventBootFinished posted on the default bus.
     */
    private int bootEvents;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        hosts.configureDevice(app, "secret");
        // The device id that alarm texts must name.
        Prefs.putStringPref(app, R.string.pref_device_id, "Casa");
        service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        hosts.stop();
    }

    @Subscribe
    public void onEvent(EventBootFinished event) {
        bootEvents++;
    }

    @Test
    public void pingSettingsIpexAndBootMessagesAreHandled() throws Exception {
        Prefs.putBooleanPref(app, R.string.prefs_notifications, true);
        List<Long> old = new ArrayList<>();
        // Eleven older ping times, newest first: 11000 down to 1000.
        for (long i = 11; i >= 1; i--) {
            old.add(i * 1000);
        }
        Prefs.saveLongList(app, old);
        push("PING");
        List<Long> pings = Prefs.loadLongList(app);
        // The list stays at 11: the new ping goes first and the oldest, 1000, falls off, so the
        // other ten move down one place.
        assertEquals(11, pings.size());
        assertTrue(pings.get(0) > old.get(0));
        assertEquals(old.subList(0, 10), pings.subList(1, 11));
        // A ping posts its notification under id 4.
        assertEquals("Ping!", title(4));

        hosts.device.setSetting("hysteresis", "0.8");
        push("SETTINGS_UPDATED");
        // SETTINGS_UPDATED makes the app fetch settings from the device, so the new hysteresis
        // reaches prefs some time later.
        assertTrue(StartSetup.idleUntil(() -> "0.8".equals(Prefs.readStringPref(app, R.string.key_hysteresis)), 10000));

        // The device announces its new external address; the app's next request goes there.
        Prefs.putStringPref(app, R.string.pref_key_google_key_id, "127.0.0.3");
        // The address after the prefix becomes the server URL, which keeps the device's port.
        push("IPEX: 127.0.0.1");
        assertEquals("http://127.0.0.1:" + hosts.device.port(), Tools.getServerUrl(app));
        assertEquals("IPEX: 127.0.0.1", title(1));

        // Both boot messages post under id 2, so the second replaces the first, and each sends one
        // EventBootFinished, two in all.
        push("Yun Startup Finished");
        assertEquals("Yun Startup Finished", title(2));
        push("Boot process failed");
        assertEquals("Boot process failed", title(2));
        assertEquals(2, bootEvents);
    }

    @Test
    public void notificationsOffShowOnlyAlarmsAndLockedIpexKeepsTheAddress() {
        // Notifications are left unset here, and none are posted; the locked setting keeps the
        // stored address history.
        Prefs.putBooleanPref(app, R.string.prefs_ipex_locked, true);
        Prefs.putStringPref(app, R.string.prefs_important_device_ip_history, "198.51.100.1");
        for (String message : new String[] {"PING", "IPEX: 203.0.113.7", "Yun Startup Finished"}) {
            push(message);
        }
        // None of these three messages posts a notification, yet the boot message still sends its
        // event.
        assertEquals(0, shadowOf(manager()).size());
        // While locked, the IPEX message leaves the stored history untouched.
        assertEquals("198.51.100.1", Prefs.readStringPref(app, R.string.prefs_important_device_ip_history));
        assertEquals(1, bootEvents);

        // Alarms are posted even with notifications off, under id 5, and their text names the
        // device id.
        push("ALARM_MASTER_SENSOR_PROBLEM");
        assertTrue(text(5).contains("Casa"));
        // Cancelling between the two alarms shows that the second alarm posts its own
        // notification, not that the first one lingered.
        cancelAll();
        push("ALARM_TEMP_NOT_INCREASING");
        assertTrue(text(5).contains("Casa"));
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithMakerAndDevice() throws Exception {
        // A token refresh only starts FCMRegisterService; the next lines run it.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCMRegisterService.class.getName(), started.getComponent().getClassName());
        // The started intent is run by hand, and startCommand calls onStartCommand.
        Robolectric.buildService(FCMRegisterService.class, started).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration completes later, and both the maker and the device must end up with the
        // same token.
        assertTrue(StartSetup.idleUntil(() -> token.equals(hosts.maker.registeredToken())
                && token.equals(hosts.device.pushToken()), 10000));
    }

    private void push(String message) {
        // Messages arrive on the topic with their text under the message key.
        service.onMessageReceived(new RemoteMessage("/topics/yun", Collections.singletonMap("message", message)));
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void cancelAll() {
        manager().cancelAll();
        assertNull(shadowOf(manager()).getNotification(5));
    }

    private String title(int id) {
        return String.valueOf(shadowOf(manager()).getNotification(id).extras.get(Notification.EXTRA_TITLE));
    }

    private String text(int id) {
        return String.valueOf(shadowOf(manager()).getNotification(id).extras.get(Notification.EXTRA_TEXT));
    }
}
