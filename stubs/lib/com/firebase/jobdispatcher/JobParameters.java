// Stand-in for Firebase JobDispatcher's JobParameters: what a JobService is started with. Job
// implements it, so the host's part passes the scheduled Job itself to onStartJob.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
