/*
 * Robolectric tests for WidgetProvider. The first test creates a widget while the device is up and
 * waits for the dial to be drawn from the device's data. The second lets the main screen load the
 * data once, stops the device, and then checks that a new widget still draws a dial and that
 * tapping it opens MainActivity. Both tests decide whether a dial is drawn by counting pixels of
 * the ring colour in the widget's image. That only works because the class runs under native
 * graphics, where bitmaps hold the pixels that were actually drawn.
 */
package com.ralvanix.rhc_free2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;
import com.ralvanix.rhc_free2.start.StartSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home-screen widget, updated by the launcher through AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {

    private StartSetup hosts;
    private Application app;
    private AppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // A fresh StartSetup for each test; tearDown stops it again, so no device outlives a test.
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        widgets = AppWidgetManager.getInstance(app);
        hosts.configureDevice(app, "secret");
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    @Test
    public void drawsTheMasterDialFromTheDevice() throws Exception {
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_provider);

        // The widget draws asynchronously, so the test polls until sampled ring pixels show up,
        // for at most 10000.
        assertTrue("no dial from the device", StartSetup.idleUntil(() -> dialPixels(id) > 0, 10000));
        // The device's request log is a list of strings, so toString() lets one substring check
        // find the getAll call.
        assertTrue(hosts.device.requests().toString().contains("getAll"));
    }

    @Test
    public void drawsFromTheCacheWhenTheDeviceIsUnreachableAndOpensTheApp() throws Exception {
        // The main screen has shown the device's data once; then the device goes away.
        StartSetup.startMain(app);
        hosts.device.stop();

        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_provider);
        // The condition never holds, so this only gives queued work the whole 1000 to run before
        // the dial is checked.
        StartSetup.idleUntil(() -> false, 1000);

        assertTrue("no dial from the cache", dialPixels(id) > 0);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.main).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Pixels of the dial's ring colour in the widget's 640 px image; 0 while no dial is shown. */
    private int dialPixels(int id) {
        View view = shadowOf(widgets).getViewFor(id);
        Drawable image = ((ImageView) view.findViewById(R.id.widget)).getDrawable();
        Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
        // Any drawable that is not a 640-pixel-wide bitmap counts as no dial.
        if (bitmap == null || bitmap.getWidth() != 640) {
            return 0;
        }
        int ring = app.getResources().getColor(R.color.pinksun);
        int count = 0;
        // Only every fourth pixel on each axis is sampled, 160 by 160 points, so the count is at
        // most 25,600. The colour must match exactly, so blended edge pixels are not counted.
        for (int x = 0; x < 640; x += 4) {
            for (int y = 0; y < 640; y += 4) {
                if (bitmap.getPixel(x, y) == ring) {
                    count++;
                }
            }
        }
        return count;
    }
}
