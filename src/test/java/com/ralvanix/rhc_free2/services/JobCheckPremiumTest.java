/*
 * Checks the job MainActivity schedules to register first use with the maker's server and to check
 * premium, and the trial text the drawer builds from that first-use date. run() plays both the
 * scheduler and the system. It starts the job's JobService, takes the CheckPremiumIntentService
 * start that service makes, runs it, and waits until the job reports itself finished. The maker's
 * first-use records live on the local servers from StartSetup, which tests read or backdate.
 */
package com.ralvanix.rhc_free2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.services.receivers.CheckPremiumIntentService;
import com.ralvanix.rhc_free2.standin.BillingServiceStandIn;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The first-use and premium check job the main screen schedules, and the drawer's trial text. */
@RunWith(RobolectricTestRunner.class)
public class JobCheckPremiumTest {

    private static final String TAG = "job check premium";
    private StartSetup hosts;
    private Application app;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        hosts.configureDevice(app, "secret");
        // Installed in setUp so the billing side of the premium check is in place before any
        // screen or job starts.
        BillingServiceStandIn.install(app);
        deviceId = StartSetup.PHONE_ID;
    }

    @After
    public void tearDown() {
        // Cancels by tag so the next test's getScheduled finds only its own job.
        new FirebaseJobDispatcher(null).cancel(TAG);
        hosts.stop();
    }

    @Test
    public void checkJobRegistersFirstUseOnceFinishesAndLeavesPremiumOff() throws Exception {
        // Setting up the main screen is what schedules the job read on the next line.
        Robolectric.buildActivity(MainActivity.class).setup();
        Job job = FirebaseJobDispatcher.getScheduled(TAG);
        // A premium flag that no owned purchase backs.
        Prefs.setPremium(app, true);
        JobService service = run(job);
        Date created = hosts.maker.firstUse(deviceId).created;
        // Compared in whole seconds: the date kept in Prefs is only expected to match the server's
        // to the second.
        assertEquals(created.getTime() / 1000, Prefs.getFirstUse(app).getCreated().getTime() / 1000);
        assertEquals(job, service.getFinishedJob());
        // The job must finish without asking to be rescheduled.
        assertFalse(service.getFinishedNeedsReschedule());
        // The premium flag set above is cleared, since no owned purchase backs it.
        assertFalse(Prefs.isPremium(app));

        // A second run must not create a new first-use record; both the server and Prefs keep the
        // first date.
        run(job);
        assertEquals(created, hosts.maker.firstUse(deviceId).created);
        assertEquals(created.getTime() / 1000, Prefs.getFirstUse(app).getCreated().getTime() / 1000);
    }

    @Test
    public void drawerShowsThirtyMinusTheDaysSinceFirstUse() throws Exception {
        // 12 days since first use gives 30 - 12 = 18 days left.
        assertEquals("Free trial: 18 days left", drawerTextWithFirstUseDaysAgo(12));
    }

    // ---- rule paths ----

    @Test
    public void drawerShowsTheExpiredTextPastThirtyDays() throws Exception {
        // 35 days since first use gives 35 - 30 = 5 days past the end of the trial.
        assertEquals("Free trial ended 5 days ago", drawerTextWithFirstUseDaysAgo(35));
    }

    /** Runs job as the scheduler would, and the service it starts as the system would. */
    private JobService run(Job job) throws Exception {
        ServiceController<? extends JobService> controller = Robolectric.buildService(job.getService()).create();
        JobService service = controller.get();
        // Clears earlier starts so the next started service is the one this job makes.
        shadowOf(app).clearStartedServices();
        // true means the job goes on in the background and is finished later, once the intent
        // service has done its work.
        assertTrue(service.onStartJob(job));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckPremiumIntentService.class.getName(), started.getComponent().getClassName());
        // Hands the captured intent to the service with flags 0 and start id 1, as the system
        // would on a first start.
        Robolectric.buildService(CheckPremiumIntentService.class, started).create().startCommand(0, 1);
        // Waits up to 10000 ms for the job to report itself finished.
        assertTrue("the job did not finish", StartSetup.idleUntil(() -> service.getFinishedJob() != null, 10000));
        // The job service is destroyed only after the wait has seen it finish.
        controller.destroy();
        return service;
    }

    /** The server's first-use record is that old; the main screen's check job reads it, then the drawer. */
    private String drawerTextWithFirstUseDaysAgo(long days) throws Exception {
        // Backdates the server's record by whole days, which is the unit the drawer text counts
        // in.
        hosts.maker.setFirstUseCreated(deviceId, new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
        Robolectric.buildActivity(MainActivity.class).setup();
        run(FirebaseJobDispatcher.getScheduled(TAG));
        // A fresh main screen reads the first-use date the job has just stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) main.findViewById(R.id.tv_days_test_left)).getText().toString();
    }
}
