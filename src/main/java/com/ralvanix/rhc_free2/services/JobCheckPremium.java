/*
 * Job that runs the premium check in a separate intent service and stays open until that service
 * posts its finished event. It subscribes to the event bus for its whole life, from onCreate to
 * onDestroy, so the event is caught whenever it arrives.
 */
package com.ralvanix.rhc_free2.services;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ralvanix.rhc_free2.pojos.events.EventCheckPremiumIntentServiceFinished;
import com.ralvanix.rhc_free2.services.receivers.CheckPremiumIntentService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JobCheckPremium extends JobService {

    private JobParameters jobParameters;
    protected String tag = JobCheckPremium.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        this.jobParameters = job;
        startService(new Intent(this, CheckPremiumIntentService.class));
        // True keeps the job running after this method returns; it ends only when jobFinished is
        // called from onEvent.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheckPremiumIntentServiceFinished ev){
        jobFinished(jobParameters, false);
    }

}
