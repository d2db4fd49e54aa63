/*
 * Receives push messages, reads their "message" data entry and acts on its text. Every such
 * message first updates the last-broadcast timestamp. Prefix checks then record a ping, refresh
 * all data, raise warnings, store the IPEX payload or announce that boot finished. Each check is a
 * separate if, so the order of the checks does not change which handler runs. Ordinary
 * notifications depend on the notifications preference, which defaults to off; the two warning
 * paths use forceTitledNotification and skip that check. Each kind of notification has its own id:
 * 1 for IPEX, 2 for boot, 4 for ping and 5 for both warnings.
 */
package com.ralvanix.rhc_free2.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.events.EventBootFinished;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.NotificationHelper;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.ocpsoft.prettytime.PrettyTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFcmListenerService extends FirebaseMessagingService {
    private final String tag = this.getClass().getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A push without a "message" entry is ignored completely, so the timestamp is not updated
        // either.
        String message = remoteMessage.getData().get("message");

        if (message != null) {
            handleMessage(message);
        }
    }

    private void handleMessage(String message) {
        // Runs before any prefix test, so unrecognised messages still count as received.
        recordLastMessageTime();
        if (message.startsWith("PING")) {
            recordPing();
        }
        if (message.startsWith("SETTINGS_UPDATED")) {
            fetchAllData();
        }
        if (message.startsWith("ALARM_MASTER_SENSOR_PROBLEM")) {
            notifyMasterSensorProblem();
        }
        if (message.startsWith("ALARM_TEMP_NOT_INCREASING")) {
            notifyTempNotIncreasing();
        }
        if (message.startsWith("IPEX:")) {
           handleIpexMessage(message);
        }
        // Unlike the prefix tests above, these compare the whole text and ignore case; the success
        // text and the failure text lead to the same event and notification.
        if (message.equalsIgnoreCase("Yun Startup Finished")
                || message.equalsIgnoreCase("Boot process failed")) {
            notifyBootFinished(message);
        }
    }

    private void notifyMasterSensorProblem() {
        String title = getString(R.string.notification_warning);
        String deviceName = Prefs.readStringPref(this, 2131623948);
        // Shown even when notifications are disabled, because forceTitledNotification skips the
        // preference check.
        forceTitledNotification(String.format(getString(R.string.notification_problem_master_sensor),
                deviceName), title, 5);
    }

    private void fetchAllData() {
        // Asynchronous request; a null body is skipped, and errors from building the data
        // container or from the network are logged, not rethrown.
        RestClientYun.getInstance(this).getApi().getAllData(
            new Callback<AllDataTransporter>() {
                @Override
                public void success(AllDataTransporter data, final Response response) {
                    handleAllData(data, response);
                }

                public void handleAllData(AllDataTransporter data, Response response) {
                    if (data != null) {
                        try {
                            Tools.buildDataContainer(getApplicationContext(), data);
                        } catch (Exception e) {
                            Rlog.logException(tag, e);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Rlog.logException(tag, retrofitError);
                }
            }
        );
    }

    private void notifyTempNotIncreasing() {
        String title = getString(R.string.notification_warning);
        String deviceName = Prefs.readStringPref(this, 2131623946);
        forceTitledNotification(String.format(getString(R.string.notification_probable_alarm_temp_problem),
                deviceName), title, 5);
    }

    private void recordPing() {
        try {
            List<Long> pings = Prefs.loadLongList(this);
            // Trimming happens before the insert. A list of 11 drops its last, oldest entry to
            // reach 10 and then gains the new one, so the list stays at 11. A list of 10 is not
            // trimmed and grows to 11.
            if (pings.size() > 10) {
                pings.remove(pings.size() - 1);
            }
            // The newest ping goes first, so the notification lists pings from newest to oldest.
            pings.add(0, System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            PrettyTime prettyTime = new PrettyTime();
            String pingsText = "";
            for (Long ping : pings) {
                Date date = new Date(ping);
                // Each line pairs the clock time with PrettyTime's relative phrase for the same
                // instant.
                pingsText += (" -> " + sdf.format(date) + ", " + prettyTime.format(date) + "\n");
            }
            showTitledNotification(pingsText, "Ping!", 4);
            NotificationHelper.cancelNotification(this, 3);
            // Saved only after the notification calls; an IOException from loading or saving skips
            // the remaining steps and is only logged.
            Prefs.saveLongList(this, pings);
        } catch (IOException e) {
            Rlog.logException(tag, e);
        }
    }

    private void notifyBootFinished(String message) {
        // Posted before the notification, so subscribers get the event even when notifications are
        // off.
        EventBus.getDefault().post(new EventBootFinished());
        showNotification(message, 2);
    }

    private void handleIpexMessage(String message) {
        // When locked, the stored value stays as it was, but the notification with the full
        // message is still shown.
        if (!isIpexLocked()) {
            // Removes every "IPEX:" and trims the rest, so "IPEX: abc " is stored as "abc".
            Prefs.putStringPref(this, R.string.prefs_important_device_ip_history,
                message.replace("IPEX:", "").trim());
        }
        showNotification(message, 1);
    }

    private boolean isIpexLocked() {
        return Prefs.getBooleanPref(this, R.string.prefs_ipex_locked, false);
    }

    private void recordLastMessageTime() {
        Prefs.putLongPref(this, R.string.prefs_last_broadcast_time,
                System.currentTimeMillis());
    }

    private boolean areNotificationsEnabled() {
        // Defaults to false, so with no saved preference showNotification and
        // showTitledNotification show nothing.
        return Prefs.getBooleanPref(this, R.string.prefs_notifications,
            false);
    }

    public void showNotification(String message, int notificationId) {
        if (areNotificationsEnabled()) {
            NotificationHelper.showNotification(this, message, notificationId);
        }
    }

    public void showTitledNotification(String message, String title, int notificationId) {
        if (areNotificationsEnabled()) {
            NotificationHelper.showBigTextNotification(this, title, message, notificationId);
        }
    }

    public void forceTitledNotification(String message, String title, int notificationId) {
        NotificationHelper.showBigTextNotification(this, title, message, notificationId);
    }
}
