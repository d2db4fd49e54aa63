/*
 * Declares the Retrofit endpoints of the device server that RestClientYun binds to its base URL.
 * Methods that take a trailing Callback run asynchronously and report on that callback. Methods
 * that return a value run synchronously on the calling thread, so they cannot be called on
 * Android's main thread. Every response body is decoded by MyConverter, which returns null for
 * Void results and saves each AllDataTransporter body to preferences before parsing it.
 */
package com.ralvanix.rhc_free2.retrofit;

import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.PuntoGrafica;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.Setting;
import com.ralvanix.rhc_free2.pojos.Temperatura;
import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ApiService {

    /**
     * The int is written into the path as text, so type 2 requests "/relayType/2".
     */
    @GET("/relayType/{type}?XDEBUG_SESSION_START=xdebug")
    public void changeRelayType(@Path("type") int type, Callback<Void> cb);

    @GET("/getAll?XDEBUG_SESSION_START=xdebug")
    public void getAllData(Callback<AllDataTransporter> cb);

    @GET("/getSettings?XDEBUG_SESSION_START=xdebug")
    public void getSettings(Callback<List<Setting>> settingCallback);

    /**
     * MyConverter.toBody serializes the map as a JSON object. The AllDataTransporter reply also
     * replaces the last JSON saved in preferences.
     */
    @POST("/updateSettings?XDEBUG_SESSION_START=xdebug")
    public void updateSettings(@Body HashMap<String, String> settings, Callback<AllDataTransporter> settingCallback);

    @GET("/getSensors?XDEBUG_SESSION_START=xdebug")
    public void getSensors(Callback<List<Sensor>> sensorCallback);

    /**
     * Both values are path segments, so neither may contain an unescaped slash.
     */
    @GET("/power/{status}/{client}")
    public void power(@Path("status") String status, @Path("client") String client, Callback<Void> voidCallback);

    @GET("/workMode/{mode}")
    public void setWorkMode(@Path("mode") String mode, Callback<AllDataTransporter> allDataCallback);

    /**
     * Retrofit formats the float with String.valueOf, so 21.5 becomes "/publishDesiredTemp/21.5".
     */
    @GET("/publishDesiredTemp/{temp}?XDEBUG_SESSION_START=xdebug")
    public void setDesiredTemp(@Path("temp") float temp, Callback<AllDataTransporter> allDataCallback);

    @GET("/clientDesiredTemp/{client}")
    public void setDesiredTempClient(@Path("client") String client, Callback<Void> voidCallback);

    /**
     * This call is synchronous. An empty response body yields null rather than an empty array.
     */
    @GET("/tempsBetween/{start}/{end}?XDEBUG_SESSION_START=xdebug")
    public Temperatura[] getTemperaturas(@Path("start") String start, @Path("end") String end);

    @GET("/statsGrouped/{group}?XDEBUG_SESSION_START=xdebug")
    public PuntoGrafica[] getStatsGrouped(@Path("group") String group);

    @GET("/statsPerDay?XDEBUG_SESSION_START=xdebug")
    public PuntoGrafica[] getTemperaturasPorDia();

    /**
     * The same endpoint appears twice, once asynchronous and once blocking.
     */
    @POST("/updateUser?XDEBUG_SESSION_START=xdebug")
    public void updateTokenForPushNotifications(@Body HashMap<String, String> user, Callback<Void> voidCallback);

    /**
     * Always returns null, because MyConverter stops at Void before reading the body. A failed
     * call still throws.
     */
    @POST("/updateUser?XDEBUG_SESSION_START=xdebug")
    public Void updateTokenForPushNotifications(@Body HashMap<String, String> user);

    @GET("/reboot?XDEBUG_SESSION_START=xdebug")
    public void rebootYun(Callback<Void> voidCallback);

    @GET("/getPrograms2?XDEBUG_SESSION_START=xdebug")
    public void getPrograms2(Callback<ProgramsTransporter> callback);

    /**
     * The transporter is written with the shared Jackson mapper, the same one that reads
     * getPrograms2 replies.
     */
    @POST("/savePrograms2?XDEBUG_SESSION_START=xdebug")
    public void savePrograms2(@Body ProgramsTransporter programs, Callback<Void> callback);

}
