/*
 * Exercises the app's HTTP clients against local servers that StartSetup starts before each test
 * and stops after it: one answers as the heating device, the other as the maker's server.
 * Asynchronous Retrofit calls report through the shared keep callback into result. call() clears
 * result, fires the request and waits until either a parsed body or a RetrofitError lands there,
 * so every request it runs must pass keep. The maker's client is called synchronously with
 * execute().
 */
package com.ralvanix.rhc_free2.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvanix.rhc_free2.AboutActivity;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.FirstUseTransporter;
import com.ralvanix.rhc_free2.pojos.YunSettings;
import com.ralvanix.rhc_free2.retrofit2.CustomInterceptor;
import com.ralvanix.rhc_free2.retrofit2.RestClientHellDesk2;
import com.ralvanix.rhc_free2.start.StartSetup;
import com.ralvanix.rhc_free2.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

/** The device and the maker's server, reached through the app's own clients. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    /**
     * Holds the local servers. Tests change its device field to alter what the device answers.
     */
    private StartSetup hosts;
    private Application app;
    /**
     * The callback thread writes this and the waiting test thread reads it, hence the atomic
     * reference. null means no answer has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    /**
     * Stores either the data or the error in result, so call() returns an Object that each test
     * casts to the type it expects.
     */
    private final Callback<AllDataTransporter> keep = new Callback<AllDataTransporter>() {
        @Override
        public void success(AllDataTransporter data, Response response) {
            result.set(data);
        }

        @Override
        public void failure(RetrofitError error) {
            result.set(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        hosts = new StartSetup();
        app = RuntimeEnvironment.getApplication();
        // configureDevice points the app at the local device with this password. The
        // wrong-password test later changes only the device's side.
        hosts.configureDevice(app, "secret");
    }

    @After
    public void tearDown() {
        hosts.stop();
    }

    private Object call(Runnable request) throws InterruptedException {
        // Cleared first so that an answer left from an earlier call cannot end the wait at once.
        result.set(null);
        request.run();
        // Waits up to 10000 ms; the assertion fails the test if no callback arrives by then.
        assertTrue(StartSetup.idleUntil(() -> result.get() != null, 10000));
        return result.get();
    }

    @Test
    public void getAllShowsWhatUpdateSettingsChanged() throws Exception {
        final HashMap<String, String> settings = new HashMap<>();
        settings.put("hysteresis", "0.8");
        // Settings the device holds without a value count as 0.
        settings.put("relay_is_high_level", null);
        settings.put("active_program", "");
        settings.put("calibration", "");
        ApiService api = RestClientYun.getInstance(app).getApi();
        // The update finishes before getAllData runs, because call() waits for its callback before
        // returning.
        call(() -> api.updateSettings(settings, keep));
        AllDataTransporter all = (AllDataTransporter) call(() -> api.getAllData(keep));
        YunSettings built = Tools.buildDataContainer(app, all).getYunSettings();
        assertEquals(0.8f, built.getHysteresis(), 0.001f);
        assertEquals(0, built.getActive_program());
        assertEquals(0f, built.getCalibration(), 0f);
    }

    @Test(expected = ConversionException.class)
    public void aBodyThatBreaksOffWhileReadFailsTheCall() throws Exception {
        // fromBody is given a body whose stream throws on the first read. The test expects that
        // IOException to surface as a ConversionException.
        new MyConverter(app).fromBody(new TypedInput() {
            @Override
            public String mimeType() {
                return "application/json";
            }

            @Override
            public long length() {
                // -1 gives no length up front, so only reading the stream can reveal the break.
                return -1;
            }

            @Override
            public InputStream in() {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                };
            }
        }, AllDataTransporter.class);
    }

    @Test
    public void aWrongPasswordIsReportedAsBadCredentials() throws Exception {
        // Only the device's password changes. The app still sends the one set in setUp, so the
        // device refuses the request.
        hosts.device.setPassword("another");
        RetrofitError error = (RetrofitError) call(() -> RestClientYun.getInstance(app).getApi().getAllData(keep));
        // showError runs on a real activity; its dialog's title and content are then compared with
        // two string resources.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        screen.showError(error);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(2131624115), dialog.getTitleView().getText().toString());
        assertEquals(app.getString(2131624114), dialog.getContentView().getText().toString());
    }

    @Test
    public void registerFirstUseKeepsTheFirstDate() throws Exception {
        RestClientHellDesk2 client = new RestClientHellDesk2(new CustomInterceptor());
        FirstUseTransporter first = client.getApi().registerFirstUse("device-1").execute().body();
        // Waits over a second so that a second registration writing a fresh date would differ even
        // at one-second precision.
        Thread.sleep(1100);
        FirstUseTransporter again = client.getApi().registerFirstUse("device-1").execute().body();
        assertNotNull(first);
        // The repeat registration for the same device must return the created date of the first.
        assertEquals(first.getCreated(), again.getCreated());
    }
}
