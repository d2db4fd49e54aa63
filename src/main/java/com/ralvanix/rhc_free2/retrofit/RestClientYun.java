package com.ralvanix.rhc_free2.retrofit;

import android.content.Context;
import android.util.Base64;

import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.NetworkUtil;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Holds the Retrofit adapter for ApiService, aimed at the server URL from Tools.getServerUrl plus
 * "/sd/index.php". getInstance rebuilds the adapter whenever that URL differs case-insensitively
 * from the one it was built with. The interceptor reads the device password from preferences on
 * each request, so a password change applies without a rebuild. Timeouts depend on debug mode and
 * on network availability when the adapter is built.
 */
public class RestClientYun {

    private static ApiService api;
    private static RestClientYun instance;
    /**
     * The URL the current api was built for, which isBaseUrlChanged compares against.
     */
    private static String baseUrl;

    /**
     * These are static and never reset, so a value raised to 30 or 100 carries over into every
     * later rebuild.
     */
    private static long connectTimeoutSeconds = 15;
    private static long readTimeoutSeconds = 15;

    private final String logTag = "RDEBUG" + getClass().getName();

    private RestClientYun (final Context context) {

        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Content-Encoding", "gzip");

                String password = Prefs.getDevicePassword(context);

                // With a null or empty password, no Authorization header is sent at all.
                if (password != null && !password.isEmpty()) {
                    String credentials = "root:" + password;
                    request.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                }
            }
        };

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        if (Global.debugMode) {
            readTimeoutSeconds = 100;
            connectTimeoutSeconds = 100;
            logLevel = RestAdapter.LogLevel.FULL;
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            connectTimeoutSeconds = 30;
            readTimeoutSeconds = 30;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

        baseUrl = Tools.getServerUrl(context) + "/sd/index.php";

        api = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(baseUrl)
                .setConverter(new MyConverter(context))
                .setRequestInterceptor(interceptor)
                .setClient(new OkClient(okHttpClient))
                .build()
                .create(ApiService.class);
    }

    public static synchronized RestClientYun getInstance(Context context) {

        // Changing the server setting from host A to host B makes the next call build a new
        // adapter. Callers that kept the old ApiService still use host A.
        if (instance == null || isBaseUrlChanged(context)) {
            instance = new RestClientYun(context.getApplicationContext());
        }

        return instance;
    }

    private static boolean isBaseUrlChanged(Context context) {
        String newBaseUrl = Tools.getServerUrl(context) + "/sd/index.php";

        // On the first call baseUrl is null, so equalsIgnoreCase returns false and this reports a
        // change. The null instance forces the build anyway.
        return !newBaseUrl.equalsIgnoreCase(baseUrl);
    }

    public ApiService getApi() {
        return api;
    }

}
