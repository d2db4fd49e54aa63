package com.ralvanix.rhc_free2.retrofit;

import android.content.Context;
import android.util.Base64;

import com.ralvanix.rhc_free2.utils.Global;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Holds one Retrofit adapter for ApiServiceHellDesk, aimed at Global.serverUrl. getInstance builds
 * it once from the application context. The build sets OkHttp timeouts, MyConverter, and an
 * interceptor that adds Basic credentials to every request. The endpoint is read only at first
 * creation, so later changes to Global.serverUrl do not reach the adapter.
 */
public class RestClientHellDesk {

    /**
     * Assigned only in the constructor, and getApi returns it.
     */
    private static ApiServiceHellDesk api;
    private static RestClientHellDesk instance;

    /**
     * Defaults are 7 seconds to connect and 15 to read. Debug mode overwrites both static fields
     * with 100.
     */
    private static long connectTimeoutSeconds = 7;
    private static long readTimeoutSeconds = 15;

    private final String logTag = "RDEBUG" + getClass().getName();

    private RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Content-Encoding", "gzip");

            String username = "YOUR_USERNAME";
            String password = "YOUR_PASSWORD";
            String credentials = username + ":" + password;

            // The header is "Basic " plus Base64 of "user:password". NO_WRAP keeps line breaks out
            // of the header value.
            request.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        }
    };

    private RestClientHellDesk(Context context) {

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        if (Global.debugMode) {
            readTimeoutSeconds = 100;
            connectTimeoutSeconds = 100;
            logLevel = RestAdapter.LogLevel.FULL;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

        String serverUrl = Global.serverUrl;

        api = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(serverUrl)
                .setConverter(new MyConverter(context))
                .setRequestInterceptor(interceptor)
                .setClient(new OkClient(okHttpClient))
                .build()
                .create(ApiServiceHellDesk.class);
    }

    public static synchronized RestClientHellDesk getInstance(Context context) {

        if (instance == null) {
            // The application context keeps the long-lived singleton and its converter from
            // holding an Activity.
            instance = new RestClientHellDesk(context.getApplicationContext());
        }

        return instance;
    }

    public ApiServiceHellDesk getApi() {
        return api;
    }

}
