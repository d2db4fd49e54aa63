/*
 * Declares the Retrofit GET call that registers first use, passing the device id as query
 * parameter device_id.
 */
package com.ralvanix.rhc_free2.retrofit2;

import com.ralvanix.rhc_free2.pojos.FirstUseTransporter;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServiceHellDeskR2 {
    @GET("/registerFirstUse")
    Call<FirstUseTransporter> registerFirstUse(@Query("device_id") String device_id);
}
