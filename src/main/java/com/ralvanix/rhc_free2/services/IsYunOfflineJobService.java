/*
 * Scheduled job that posts a notification when the stored last-seen time is older than the stored
 * interval, putting the elapsed minutes in the text. All work runs inline in onStartJob, so it
 * returns false, and nothing is retried on stop.
 */
package com.ralvanix.rhc_free2.services;

import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.utils.NotificationHelper;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

public class IsYunOfflineJobService  extends JobService {

    private static final String TAG = IsYunOfflineJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters job) {
        Rlog.logDebug(TAG, "Job Started!");
        if (isIntervalElapsed(this)){
            String title = getString(R.string.is_yun_offline_message_noti);
            String message = String.format(getString(R.string.is_yun_offline_message_noti_log), getElapsedMinutes(this)+"");
            NotificationHelper.showBigTextNotification(this, title, message, 3);
        }
        return false; // Answers the question: "Is there still work going on?"
    }

    private long getElapsedMinutes(Context context) {
        long lastTime = Prefs.getLongPref(context, R.string.pref_is_yun_key_last_time);
        // Integer division floors the result: 125000 ms elapsed gives 2 minutes.
        return (System.currentTimeMillis() - lastTime) / 1000 / 60;
    }

    private boolean isIntervalElapsed(Context context) {
        String interval = Prefs.readStringPref(context, R.string.pref_is_yun_key_interval);
        // The interval is stored as text giving minutes; "15" becomes 900000 ms. A value that is
        // not an integer makes parseInt throw NumberFormatException.
        long intervalInMillis = Integer.parseInt(interval) * 1000 * 60;
        long lastTime = Prefs.getLongPref(context, R.string.pref_is_yun_key_last_time);
        // The comparison is strictly greater, so an elapsed time exactly equal to the interval
        // does not yet count.
        return (System.currentTimeMillis() - lastTime) > intervalInMillis;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false; // Answers the question: "Should this job be retried?"
    }

}
