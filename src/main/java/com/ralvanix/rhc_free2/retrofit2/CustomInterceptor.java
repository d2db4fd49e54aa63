/*
 * Copies each outgoing OkHttp request through its builder, adds a gzip Content-Encoding header and
 * an HTTP Basic Authorization header built from a fixed user and password, and passes the copy on
 * down the chain.
 */
package com.ralvanix.rhc_free2.retrofit2;

import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers the server expects on every request, the same ones RestClientHellDesk adds:
 * Content-Encoding gzip and HTTP Basic credentials.
 */
public class CustomInterceptor implements Interceptor {

    public CustomInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        // Basic credentials are user:password joined by a colon and Base64-encoded with NO_WRAP,
        // so no line break ends up inside the header value.
        String credentials = username + ":" + password;

        // addHeader appends rather than replaces, so a request that already carries either header
        // goes out with both values.
        Request request = chain.request().newBuilder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP))
                .build();
        return chain.proceed(request);
    }
}
