/*
 * Checks MasterSensorView, created 300 px across and bound in setUp to the master sensor of
 * BridgeDemo's data. drawnText draws the dial on a fresh Canvas and joins every drawn text with
 * '|'. That lets tests see what the dial shows, and drawing also applies any pending touch. The
 * tests cover the touch that picks a temperature, the Fahrenheit maximum, and how the refresh
 * callback follows the dial's attachment to a window.
 */
package com.ralvanix.rhc_free2.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.utils.BridgeDemo;
import com.ralvanix.rhc_free2.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The master dial: its scale, the touch that picks a temperature, and leaving and rejoining a window. */
@RunWith(RobolectricTestRunner.class)
public class SensorViewTest {

    private Application app;
    private YunDataContainer data;
    private MasterSensorView dial;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = BridgeDemo.getInstance(app).getDataContainer();
        // 300 px across, so the centre sits at 150,150.
        dial = new MasterSensorView(app, 300, false);
        dial.bindSensor(data, data.getMasterSensor());
    }

    private String drawnText() {
        Canvas canvas = new Canvas();
        dial.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    @Test
    public void aTouchIsUsedOnceSoALaterValueIsShown() {
        // 140 px right of the centre of a 300 px dial lies in its ring: a quarter turn.
        dial.setTouchPoint(290, 150);
        // Drawing applies the touch: 290 - 150 = 140 px right of the centre is a quarter turn, so
        // the desired temperature becomes a quarter of maxTemp.
        drawnText();
        assertEquals(dial.maxTemp / 4, dial.getDesiredTemp(), 0.01f);

        // A value set later must win over the touch that has already been used.
        dial.setDesiredTemp(12f);
        assertTrue(drawnText().contains("12.0º"));
        assertEquals(12f, dial.getDesiredTemp(), 0.001f);
    }

    @Test
    public void fahrenheitScaleWithoutAMaximumEndsAt70() throws Exception {
        Prefs.putBooleanPref(app, R.string.pref_key_enable_fahrenheit_scale, true);
        // A max_temp of 0 leaves no maximum. Binding again recomputes the scale from the changed
        // settings.
        data.getYunSettings().setMax_temp(0);
        dial.bindSensor(data, data.getMasterSensor());
        assertEquals(70f, dial.maxTemp, 0.001f);
    }

    @Test
    public void aDialThatLeavesItsWindowStopsRefreshingAndDrawsAgainWhenBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        frame.addView(dial);
        // The text shown before refreshing, kept for comparison at the end.
        String shown = drawnText();
        dial.setRefreshing(true);
        // Drawing while refreshing posts refreshRunnable to the dial's handler.
        drawnText();
        assertTrue(dial.handler.hasCallbacks(dial.refreshRunnable));

        frame.removeView(dial);
        // Leaving the window removes the pending refresh.
        assertFalse(dial.handler.hasCallbacks(dial.refreshRunnable));
        frame.addView(dial);
        dial.setRefreshing(false);
        // After rejoining the window and stopping the refresh, the dial draws the same text it
        // showed before.
        assertEquals(shown, drawnText());
    }
}
