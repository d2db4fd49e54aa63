/*
 * Drives the device-offline alert from end to end. The device's alarm settings are changed on the
 * local device server, and a SETTINGS_UPDATED message is fed to MyFcmListenerService. The test
 * then waits until the job tagged TAG is scheduled or cancelled. runJob starts the job's service
 * the way the scheduler would, and the notification with id 3 shows whether the alert fired.
 */
package com.ralvanix.rhc_free2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.fcm.MyFcmListenerService;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The device-offline alert: the device's alarm settings schedule the job, the scheduler runs it. */
@RunWith(RobolectricTestRunner.class)
public class IsYunOfflineJobServiceTest {

    /**
     * Must match the tag the app schedules the job under, since both the lookup and the cancel go
     * by it.
     */
    private static final String TAG = "job is yun offline";

    private StartSetup hosts;
    private Application app;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        hosts.configureDevice(app, "secret");
        hosts.device.setSetting("alarm_yun_offline_enabled", "1");
        // A threshold of 5 minutes, which the last-message times below are set around.
        hosts.device.setSetting("alarm_yun_offline_threshold", "5");
    }

    @After
    public void tearDown() {
        // Cancels the job so a schedule left by one test does not carry into the next.
        new FirebaseJobDispatcher(new GooglePlayDriver(app)).cancel(TAG);
        hosts.stop();
    }

    @Test
    public void offlineAlertNotifiesAfterTheSetMinutesWithoutMessages() throws Exception {
        settingsUpdated(true);
        Job job = FirebaseJobDispatcher.getScheduled(TAG);
        assertTrue(job.isRecurring());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        runJob(job);
        // No last-message time has been stored yet, so the first run shows no notification.
        assertNull(shadowOf(manager).getNotification(3));

        // Backdates the last message by 6 minutes, past the 5-minute threshold. The notification
        // text is then expected to contain that 6.
        Prefs.putLongPref(app, R.string.prefs_last_broadcast_time, System.currentTimeMillis() - 6 * 60000);
        runJob(job);
        Notification shown = shadowOf(manager).getNotification(3);
        assertEquals(app.getString(R.string.is_yun_offline_message_noti), shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("6"));
    }

    @Test
    public void offlineAlertOffOrDemoModeCancelsTheJob() throws Exception {
        settingsUpdated(true);
        hosts.device.setSetting("alarm_yun_offline_enabled", "0");
        // With the alert turned off on the device, the same message must remove the scheduled job.
        settingsUpdated(false);

        hosts.device.setSetting("alarm_yun_offline_enabled", "1");
        settingsUpdated(true);
        // Demo mode must cancel the job even while the device still has the alert enabled.
        StartSetup.chooseDemo(app);
        settingsUpdated(false);
    }

    /** The device says its settings changed; waits until the job is (or is no longer) scheduled. */
    private void settingsUpdated(boolean scheduled) throws Exception {
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/yun", Collections.singletonMap("message", "SETTINGS_UPDATED")));
        // Compares whether a job is present with the wanted state, so one wait serves both
        // scheduling and cancelling.
        assertTrue(StartSetup.idleUntil(() -> (FirebaseJobDispatcher.getScheduled(TAG) != null) == scheduled, 10000));
    }

    private void runJob(Job job) {
        Robolectric.buildService(job.getService()).create().get().onStartJob(job);
    }
}
