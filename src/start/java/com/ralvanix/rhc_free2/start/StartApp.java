/*
 * Hosts the whole app inside one Robolectric test method. StartSetup brings up the local servers
 * and writes their addresses into the app's globals, and only then does anything read them. The
 * method either flags demo mode or configures the device and seeds readings, installs the billing
 * service, launches an activity, and pumps the main looper for a set time. It then draws the
 * window's decor view into a bitmap and saves it as a PNG. The finally block stops the device
 * server even when a step throws.
 */
package com.ralvanix.rhc_free2.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.ralvanix.rhc_free2.standin.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * The start (see README): runs the app under Robolectric, its host here. Starts the stand-in
 * servers on loopback, points the app at them (or chooses demo mode with -Dstart.demo=true),
 * starts the manifest's launcher activity (or, like `am start`, the activity named with
 * -Dstart.activity=.nodos.NodeActivity), lets the main looper run for -Dstart.seconds (default 5),
 * writes target/start-&lt;Activity&gt;.png and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Routing ShadowLog to stdout is what makes the app's log lines appear in the console
        // while it runs.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Created before the try, so the finally block has an instance to stop.
        StartSetup hosts = new StartSetup();
        try {
            if (Boolean.getBoolean("start.demo")) {
                StartSetup.chooseDemo(app);
            } else {
                hosts.configureDevice(app, "arduino");
                // The device's last day of readings, for the statistics screen.
                long now = System.currentTimeMillis();
                // Seeds 24 readings, one per hour, from 24 hours ago up to 1 hour ago. The
                // temperature follows 19 + 2·sin(hour/4); for example, hour 24 gives 19 + 2·sin(6)
                // ≈ 18.44. Hours divisible by 3 (24, 21 … 3) pass 0 as the last argument and the
                // others pass 1.
                for (int hour = 24; hour > 0; hour--) {
                    float temp = 19f + 2f * (float) Math.sin(hour / 4.0);
                    hosts.device.addReading(new Date(now - hour * 3600000L), temp, 20.5f, hour % 3 == 0 ? 0 : 1);
                }
            }
            // Installed before any activity is built.
            BillingServiceStandIn.install(app);
            // A returning user has opened the drawer before, so it starts closed.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("navigation_drawer_learned", true).apply();

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The empty default keeps the manifest's launcher intent.
            String named = System.getProperty("start.activity", "");
            if (!named.isEmpty()) {
                // A name starting with a dot is taken relative to the app's package, as am start
                // does: ".nodos.NodeActivity" becomes the package name followed by that suffix.
                String className = named.startsWith(".") ? app.getPackageName() + named : named;
                intent = new Intent().setComponent(new ComponentName(app, className));
            }
            // The class is loaded from the chosen intent's component name; a name that is not on
            // the classpath fails here with ClassNotFoundException.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and visible, so the window has a
            // laid-out decor view to draw.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

            // A supplier that never answers true makes idleUntil use the whole period:
            // start.seconds times 1000 ms, for example 5 × 1000 = 5000 ms by default.
            StartSetup.idleUntil(() -> false, 1000L * Integer.getInteger("start.seconds", 5));

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the qualifiers above make a
            // 360×640 dp screen at xxhdpi; a width or height of 0 makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and the target directory
            // must already exist or FileOutputStream throws.
            File png = new File("target/start-" + activityClass.getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START: " + activityClass.getName() + " on screen, picture in " + png.getAbsolutePath());
        } finally {
            hosts.stop();
        }
    }
}
