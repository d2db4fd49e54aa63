/*
 * Schedules and cancels background jobs through Firebase JobDispatcher. updateOfflineJob reads
 * preferences to decide whether the recurring offline-check job should exist. It cancels the job
 * when the tutorial flag is set, and otherwise schedules or cancels it according to the
 * offline-alert preference. Jobs are addressed by their string tags, so scheduling and cancelling
 * must use the same tag.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.services.IsYunOfflineJobService;
import com.ralvanix.rhc_free2.services.JobCheckPremium;

public class JobHelper {
    private final static String TAG = JobHelper.class.getSimpleName();
    /**
     * Tag shared by scheduleOfflineJob and cancelOfflineJob; cancelling finds the job by this
     * value.
     */
    private static String jobTag = "job is yun offline";

    private static void scheduleOfflineJob(Context context) throws Exception {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        // This recurring job runs in a window from 10 seconds to 15 minutes.
        // setReplaceCurrent(false) keeps an already scheduled job with the same tag instead of
        // replacing it, so repeated calls leave the existing schedule alone.
        Job request = dispatcher.newJobBuilder()
                .setService(IsYunOfflineJobService.class)
                .setTag(jobTag)
                .setRecurring(true)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(10, 15 * 60)) // runs within a 10 to 900 seconds window
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .build();

        // mustSchedule throws if scheduling fails, and the throws clause passes that failure to
        // the caller.
        dispatcher.mustSchedule(request);
    }

    private static void cancelOfflineJob(Context context) throws Exception {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancel(jobTag);
    }

    public static void updateOfflineJob(Context context) throws Exception {
        // The tutorial check comes first, so with the tutorial flag set the job is cancelled even
        // when the alert preference is on.
        if (Prefs.isTutorialShown(context)) {
            cancelOfflineJob(context);
            return;
        }
        if (isOfflineAlertEnabled(context)) {
            scheduleOfflineJob(context);
        } else {
            cancelOfflineJob(context);
        }
    }

    /**
     * JobCheckPremium (first use and premium check), which MainActivity schedules until the first
     * run is complete.
     */
    public static void scheduleCheckPremiumJob(Context context) throws Exception {
        // No trigger, recurrence or replace setting is given, so the builder's defaults apply to
        // this job.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        Job request = dispatcher.newJobBuilder()
                .setService(JobCheckPremium.class)
                .setTag("job check premium")
                .build();

        dispatcher.mustSchedule(request);
    }

    private static boolean isOfflineAlertEnabled(Context context) {
            // Returns false when the preference has never been written.
            return Prefs.getBooleanPref(context,R.string.pref_key_alert_when_offline,false);
    }
}
