// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher. There is no Play services
// scheduler here: scheduled jobs are kept in memory by tag, shared by every dispatcher of the
// process. The host's part (a test or the start) reads them with getScheduled and runs the job
// the way the scheduler would: it creates the job's JobService (job.getService()) and calls
// onStartJob(job).
package com.firebase.jobdispatcher;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    private static final String TAG = "FirebaseJobDispatcher";
    private static final Map<String, Job> scheduled = new HashMap<>();

    public FirebaseJobDispatcher(Driver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * A job whose tag is already scheduled replaces it only when its replaceCurrent flag is set;
     * otherwise the earlier job stays.
     */
    public void mustSchedule(Job job) {
        // This never throws here; the library's mustSchedule throws ScheduleFailedException when
        // the driver cannot schedule the job.
        synchronized (scheduled) {
            if (!job.shouldReplaceCurrent() && scheduled.containsKey(job.getTag())) {
                return;
            }
            scheduled.put(job.getTag(), job);
        }
        Log.i(TAG, "scheduled " + job.getTag());
    }

    public void cancel(String tag) {
        synchronized (scheduled) {
            scheduled.remove(tag);
        }
        Log.i(TAG, "cancelled " + tag);
    }

    /** Host's part: the job scheduled under tag, or null when none is. */
    public static Job getScheduled(String tag) {
        synchronized (scheduled) {
            return scheduled.get(tag);
        }
    }
}
