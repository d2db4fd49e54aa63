package com.ralvanix.rhc_free2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as a user starts it: App, then the manifest's launcher, against the device. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private StartSetup hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void launcherStartsMainActivityAndLoadsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        hosts.configureDevice(app, "secret");
        hosts.device.setSensorTemp(1, 23.5f);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue("no data from the device",
                StartSetup.idleUntil(() -> Prefs.loadDataContainer(activity) != null, 10000));
        YunDataContainer data = Prefs.loadDataContainer(activity);
        assertEquals(23.5f, data.getMasterSensor().getTemp(), 0.01f);
        assertTrue(hosts.device.requests().toString().contains("getAll"));
    }
}
