// Stand-in for Firebase JobDispatcher's Trigger: makes the job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    /** The job may run between windowStart and windowEnd seconds from now. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // The window is ignored here; the library throws IllegalArgumentException for a negative
        // start or an end before the start.
        return new JobTrigger();
    }
}
