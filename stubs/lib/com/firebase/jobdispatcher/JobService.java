// Stand-in for Firebase JobDispatcher's JobService. The host's part (a test or the start)
// creates the service of a scheduled job and calls onStartJob / onStopJob, as the scheduler
// would; jobFinished records the finish on this instance so the host's part can check it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {
    private JobParameters finishedJob;
    private boolean finishedNeedsReschedule;

    /** Returns whether work is still going on (then jobFinished ends it). */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns whether the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        finishedJob = job;
        finishedNeedsReschedule = needsReschedule;
        Log.i("JobService", "jobFinished " + (job != null ? job.getTag() : null)
                + " needsReschedule=" + needsReschedule);
    }

    /** Host's part: the job last passed to jobFinished, or null when none has finished. */
    public JobParameters getFinishedJob() {
        return finishedJob;
    }

    /** Host's part: the needsReschedule flag of the last jobFinished call. */
    public boolean getFinishedNeedsReschedule() {
        return finishedNeedsReschedule;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This returns null here; the library's JobService returns its own binder, which the
        // scheduler binds to.
        return null;
    }
}
