// Stand-in for Firebase JobDispatcher's Trigger: makes the job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {

    /** A builder's trigger when none is set: run as soon as possible. */
    static final JobTrigger NOW = new JobTrigger(0, 0);

    private Trigger() {
    }

    /** The job may run between windowStart and windowEnd seconds from now. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger(windowStart, windowEnd);
    }
}
