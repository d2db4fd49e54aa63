/*
 * Declares the endpoints of the server at Global.serverUrl. Only registerUserForPushNotifications
 * blocks the calling thread. getExternalIp receives the raw body text, because MyConverter returns
 * String results unparsed.
 */
package com.ralvanix.rhc_free2.retrofit;

import com.ralvanix.rhc_free2.pojos.forecast.Forecast;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ApiServiceHellDesk {

    @POST("/registerUser?XDEBUG_SESSION_START=xdebug")
    public Void registerUserForPushNotifications(@Body HashMap<String, String> user);

    @GET("/currentForecast/{lat}/{lon}")
    public void getCurrentForecast(@Path("lat") double latitude, @Path("lon") double longitude, Callback<Forecast> callback);

    @GET("/ip")
    public void getExternalIp(Callback<String> callback);

}
