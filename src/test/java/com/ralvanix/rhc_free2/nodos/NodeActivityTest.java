/*
 * Opens NodeActivity the way the main screen does: it starts MainActivity, clicks its sensors menu
 * item and builds NodeActivity from the intent that click started. This way the sensors screen
 * receives the main screen's data. pick taps a grid cell and then a button on the dialog that
 * follows, and assertMaster reads every cell's showMasterLabel field. tearDown clears BridgeDemo's
 * static instance so demo data changed in one test does not carry into the next.
 */
package com.ralvanix.rhc_free2.nodos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.BridgeDemo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The sensors screen, opened from the main screen's menu with the main screen's data. */
@RunWith(RobolectricTestRunner.class)
public class NodeActivityTest {

    private StartSetup hosts;
    private Application app;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        hosts.stop();
        ReflectionHelpers.setStaticField(BridgeDemo.class, "instance", null);
    }

    @Test
    public void confirmedPickBecomesTheDevicesMasterAndSurvivesRecreation() throws Exception {
        // The device must be ready before the main screen starts loading its data.
        hosts.configureDevice(app, "secret");
        ActivityController<NodeActivity> nodes = openFromMain();

        pick(nodes.get(), 1, DialogAction.POSITIVE);

        // The pick at grid position 1 reaches the device as master_node 2.
        assertTrue("master_node not sent", StartSetup.idleUntil(() -> "2".equals(hosts.device.setting("master_node")), 10000));
        assertMaster(nodes.get(), 1);
        // RESULT_OK comes with the device's answer.
        StartSetup.idleUntil(() -> shadowOf(nodes.get()).getResultCode() == Activity.RESULT_OK, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(nodes.get()).getResultCode());

        // After recreation the master mark still sits at position 1.
        nodes.recreate();
        assertMaster(nodes.get(), 1);
    }

    @Test
    public void inDemoModeThePickChangesOnlyTheDemoData() throws Exception {
        // In demo mode the pick changes only BridgeDemo's data and sends nothing.
        StartSetup.chooseDemo(app);
        ActivityController<NodeActivity> nodes = openFromMain();

        pick(nodes.get(), 3, DialogAction.POSITIVE);

        assertEquals(3, BridgeDemo.getInstance(app).getDataContainer().getYunSettings().getMaster_node());
        assertMaster(nodes.get(), 3);
        assertTrue(hosts.device.requests().isEmpty());
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        hosts.configureDevice(app, "secret");
        ActivityController<NodeActivity> nodes = openFromMain();

        pick(nodes.get(), 1, DialogAction.NEGATIVE);

        // The 500 ms idle gives any request a chance to arrive before the checks.
        StartSetup.idleUntil(() -> false, 500);
        // The device keeps its initial master_node 1, shown at grid position 0.
        assertEquals("1", hosts.device.setting("master_node"));
        assertFalse(hosts.device.requests().toString().contains("updateSettings"));
        assertMaster(nodes.get(), 0);
        // A cancelled pick leaves the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nodes.get()).getResultCode());
    }

    /** Starts the main screen, waits for its data and opens the sensors from its menu. */
    private ActivityController<NodeActivity> openFromMain() throws Exception {
        MainActivity main = StartSetup.startMain(app).get();
        // The menu click only records the started intent; the next line takes that intent and
        // builds the activity from it.
        shadowOf(main).clickMenuItem(R.id.action_sensors);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<NodeActivity> nodes = Robolectric.buildActivity(NodeActivity.class, intent).setup();
        // Idling lets the grid lay out its cells before they are clicked or read.
        shadowOf(Looper.getMainLooper()).idle();
        return nodes;
    }

    private void pick(NodeActivity activity, int position, DialogAction button) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Position doubles as the item id passed to the click listener.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only the cell at position shows the "Master" label. */
    private void assertMaster(NodeActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Every adapter item must have a laid-out cell, or the loop would skip cells it never
        // checks.
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.sensorLayout);
            assertEquals("cell " + i, i == position, ReflectionHelpers.getField(cell, "showMasterLabel"));
        }
    }
}
