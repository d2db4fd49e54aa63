/*
 * Starts StatsActivity against the device that StartSetup configures, with three readings added
 * for yesterday, and checks the chart it builds, the load error dialog, and when the device is
 * asked again. startAndLoad waits until the progress bar is gone or a dialog shows, which covers
 * both a good and a failed load. shownSeries reads a series of the first chart in the container.
 * The device's request count tells a reused load from a new one.
 */
package com.ralvanix.rhc_free2.activities.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.start.StartSetup;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The statistics screen loads its series from the device and charts them. */
@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    private StartSetup hosts;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hosts = new StartSetup();
        // The password the app will send; one test changes the device's password to make the load
        // fail.
        hosts.configureDevice(app, "arduino");
        // Yesterday at noon, inside the five days the screen asks for, all on one day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        // Each reading takes a time, a temperature, a desired 21 and an on flag. The three are
        // 18.5 on, 22.75 on and 20 off, ten minutes apart.
        hosts.device.addReading(c.getTime(), 18.5f, 21f, 1);
        c.add(Calendar.MINUTE, 10);
        hosts.device.addReading(c.getTime(), 22.75f, 21f, 1);
        c.add(Calendar.MINUTE, 10);
        hosts.device.addReading(c.getTime(), 20f, 21f, 0);
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void chartsShowTheDeviceReadings() throws Exception {
        StatsActivity activity = startAndLoad().get();

        // The default chart's first series peaks at the highest reading, 22.75.
        assertEquals(22.75, shownSeries(activity, 0).getMaxY(), 0.001);
        activity.spinner.setSelection(1);
        // A condition that never holds makes idleUntil simply run for 200 ms, long enough for the
        // new selection to redraw the chart.
        StartSetup.idleUntil(() -> false, 200);
        // One reading heating (on and below the desired temperature): 10 minutes, 0.2 h.
        assertEquals(0.2, shownSeries(activity, 0).getMaxY(), 0.001);
    }

    @Test
    public void failedLoadShowsTheLoadError() throws Exception {
        // A wrong password makes the stats load fail.
        hosts.device.setPassword("other");
        StatsActivity activity = startAndLoad().get();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.stats_load_error), dialog.getTitleView().getText().toString());
        // No chart is added after a failed load.
        assertEquals(0, activity.container.getChildCount());
    }

    @Test
    public void recreationKeepsTheChartsWithoutANewLoad() throws Exception {
        ActivityController<StatsActivity> controller = startAndLoad();
        // Request count before recreation; it must not grow.
        int requests = hosts.device.requests().size();

        controller.recreate();
        StartSetup.idleUntil(() -> false, 500);

        // An equal count shows the recreated activity reused the loaded series instead of asking
        // the device again.
        assertEquals(requests, hosts.device.requests().size());
        assertEquals(22.75, shownSeries(controller.get(), 0).getMaxY(), 0.001);
    }

    @Test
    public void aLoadCutShortByLeavingIsStartedAgainOnReturn() throws Exception {
        ActivityController<StatsActivity> controller = Robolectric.buildActivity(StatsActivity.class).setup();
        // Stopping straight after setup cuts the load short; the 500 ms idle lets whatever it did
        // settle.
        controller.pause().stop();
        StartSetup.idleUntil(() -> false, 500);

        // Coming back must start the load again, and a chart appearing proves it.
        controller.restart().resume();
        assertTrue("no charts", StartSetup.idleUntil(() -> controller.get().container.getChildCount() > 0, 10000));
        assertEquals(22.75, shownSeries(controller.get(), 0).getMaxY(), 0.001);
    }

    private ActivityController<StatsActivity> startAndLoad() throws Exception {
        ActivityController<StatsActivity> controller = Robolectric.buildActivity(StatsActivity.class).setup();
        StatsActivity activity = controller.get();
        assertTrue("no load result", StartSetup.idleUntil(() -> activity.progressBar.getVisibility() == View.GONE
                || ShadowDialog.getLatestDialog() != null, 10000));
        return controller;
    }

    private XYSeries shownSeries(StatsActivity activity, int index) {
        // Only the container's first child is read; index picks a series within its dataset.
        GraphicalView chart = (GraphicalView) activity.container.getChildAt(0);
        return chart.getChart().getDataset().getSeriesAt(index);
    }
}
