/*
 * Robolectric tests for the About, Log and Web activities, opened directly with the intents the
 * drawer would send. setUp gives every test a fresh StartSetup, and tearDown stops its device
 * server. The log test first fetches all data through RestClientYun's callback API and waits for
 * the answer with idleUntil, and only then builds the Log screen. It then switches to demo mode
 * with StartSetup.chooseDemo and builds the screen again to compare the content.
 */
package com.ralvanix.rhc_free2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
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

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** About, Log and Web, as the drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Created anew for each test, so each one has its own device server and a freshly reset maker
     * server.
     */
    private StartSetup hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    /**
     * The cast is unchecked, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheDeviceVersionsOnlyWithTheContainer() {
        StartSetup.chooseDemo(RuntimeEnvironment.getApplication());
        YunDataContainer container = BridgeDemo.getInstance(RuntimeEnvironment.getApplication()).getDataContainer();
        container.getYunSettings().setYunSketchVersion(42);
        // The container travels in the "is" extra, and its sketch version of 42 must show up in
        // the versions text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("is", container);
        AboutActivity with = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(text(with, R.id.tv_versions).contains("42"));
        assertTrue(text(with, R.id.tv_about_text).length() > 0);

        // Without the extra, the versions line must read the app version string followed by "1 -
        // 1.0", compared after trimming.
        AboutActivity without = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(without.getString(R.string.about_app_version) + "1 - 1.0", text(without, R.id.tv_versions).trim());
    }

    @Test
    public void logShowsTheLastDataReceivedFromTheDevice() throws Exception {
        hosts.configureDevice(RuntimeEnvironment.getApplication(), "secret");
        // A distinctive value is set on the device server, so the log text can be matched against
        // it.
        hosts.device.setSetting("desired_temp", "19.25");
        // An AtomicBoolean gives the callback and the polling supplier one flag whose updates both
        // sides see.
        final AtomicBoolean received = new AtomicBoolean();
        RestClientYun.getInstance(RuntimeEnvironment.getApplication()).getApi().getAllData(new Callback<AllDataTransporter>() {
            @Override
            public void success(AllDataTransporter data, Response response) {
                received.set(true);
            }

            // Failures are ignored; the flag then stays false and the assertion below fails after
            // 10 s.
            @Override
            public void failure(RetrofitError error) {
            }
        });
        assertTrue(StartSetup.idleUntil(received::get, 10000));

        // The Log screen is built only after the data has arrived, and its text must contain the
        // 19.25 set above; the text itself is the failure message.
        DataGetActivity log = Robolectric.buildActivity(DataGetActivity.class).setup().get();
        assertTrue(text(log, R.id.tvText), text(log, R.id.tvText).contains("19.25"));

        StartSetup.chooseDemo(RuntimeEnvironment.getApplication());
        // After chooseDemo, the same screen must show text containing "response":"get".
        DataGetActivity demo = Robolectric.buildActivity(DataGetActivity.class).setup().get();
        assertTrue(text(demo, R.id.tvText).contains("\"response\":\"get\""));
    }

    @Test
    public void webLoadsTheUrlOrTheAsset() {
        Intent url = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra key for an url", "http://127.0.0.1/page");
        // The address goes in under the literal extra key "extra key for an url", and the shadow
        // WebView records the last URL loaded into it.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, url).setup();
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) controller.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // Recreated, as after a rotation, it loads the same address.
        controller.recreate();
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) controller.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // A URL was given, so no error dialog may have appeared.
        assertEquals(null, ShadowDialog.getLatestDialog());

        Intent asset = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra asset file name", "help.html");
        WebActivity byAsset = Robolectric.buildActivity(WebActivity.class, asset).setup().get();
        assertEquals("file:///android_asset/help.html",
                shadowOf((WebView) byAsset.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webWithoutAnAddressSaysSoAndClosesOnConfirm() {
        // With no extras at all, the screen shows a MaterialDialog titled "missing url parameter".
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("missing url parameter", dialog.getTitleView().getText().toString());
        // Pressing the positive button must finish the activity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(web.isFinishing());
    }
}
