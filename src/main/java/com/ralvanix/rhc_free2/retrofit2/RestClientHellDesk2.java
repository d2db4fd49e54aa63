/*
 * Builds an OkHttp client and a Retrofit instance against the global server URL and exposes the
 * resulting service. Each request passes first through the supplied interceptor and then, in debug
 * mode, through a logger that writes full headers and bodies. JSON goes through the shared Jackson
 * converter.
 */
package com.ralvanix.rhc_free2.retrofit2;

import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RestClientHellDesk2 {

    private final String tag = getClass().getSimpleName();
    private ApiServiceHellDeskR2 api;
    private CustomInterceptor interceptor;

    private static long connectTimeout = 15;
    private static long readTimeout = 30;


    public RestClientHellDesk2(CustomInterceptor interceptor) {

        this.interceptor = interceptor;

        // Debug mode raises both timeouts to 300 seconds; the fields are static, so the raised
        // values stay for every later instance in the process.
        if (Global.debugMode){
            connectTimeout = 300;
            readTimeout = 300;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);

        if (Global.debugMode) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // Request start lines begin with --> and response lines with <--; those get a
                    // Retrofit prefix so they stand out in the log.
                    Rlog.logDebug("OkHttp" , message.startsWith("-->") || message.startsWith("<--") ? "Retrofit " + message : message);
                }
            });
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logger);
        }
        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.serverUrl)
                .addConverterFactory(CustomConverterFactory.createDefault())
                .client(client)
                .build();

        api = retrofit.create(ApiServiceHellDeskR2.class);
    }

    public ApiServiceHellDeskR2 getApi() {
        return api;
    }


}
