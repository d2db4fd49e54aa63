/*
 * Reacts to geofence transitions by switching the remote device on when entering and off when
 * leaving. It does so only if geofencing is enabled in preferences and the fetched data reports
 * manual mode. A transition stores its direction in inside and starts a full data fetch. The
 * success callback reads the mode from the built data container and, in manual mode, sends a power
 * request based on inside. A failed fetch is retried after five seconds until the failure counter
 * reaches three, and any successful response resets the counter.
 */
package com.ralvanix.rhc_free2.geofencing;

import android.os.Handler;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeofencingReceiver extends ReceiveGeofenceTransitionIntentService {
    /**
     * Set by onEnter and onExit before the fetch starts and read later in the asynchronous
     * callback, so the latest transition decides the power command.
     */
    private boolean inside = true;
    /**
     * Counts consecutive failed fetches. The first failure sets it to 1 and schedules a retry, the
     * second sets 2 and retries again, and the third sets 3 and only logs an error. That makes at
     * most three attempts per chain.
     */
    private int failureCount = 0;

    @Override
    protected void onError(int errorCode) {
        Rlog.logError(GeofencingReceiver.class.getName(), "Error: " + errorCode);
    }

    @Override
    protected void onEnter(String[] locationIds) {
        Rlog.logDebug(GeofencingReceiver.class.getName(), "onEnter");
        inside = true;
        refreshIfEnabled();
    }

    @Override
    protected void onExit(String[] locationIds) {
        Rlog.logDebug(GeofencingReceiver.class.getName(), "onExit");
        inside = false;
        refreshIfEnabled();
    }

    private void checkArduinoMode() {
        RestClientYun.getInstance(this).getApi().getAllData(
            new Callback<AllDataTransporter>() {
                @Override
                public void success(AllDataTransporter data, final Response response) {
                    handleAllData(data, response);
                }

                public void handleAllData(AllDataTransporter data, Response response) {
                    try {
                        // Reset on any successful response, even one with null data, so a later
                        // chain again gets three attempts.
                        failureCount = 0;
                        if (data != null) {
                            // A power command is sent only when the data container reports auto
                            // mode as false; exceptions from building it are caught below and
                            // logged.
                            if (!Tools.buildDataContainer(getApplicationContext(), data).isAutoMode()) {
                                //Arduino is in manual mode, so the geofencing command is run
                                Rlog.logDebug("GeofencingReceiver", "Arduino en modo manual, por lo " +
                                        "tanto se ejecuta comando basado en geofence");
                                powerArduino(inside);
                            } else {
                                Rlog.logDebug("GeofencingReceiver", "Arduino en modo auto. " +
                                        "Comando basado basado en geofence ignorado");
                            }
                        } else {
                            Rlog.logError("GeofencingReceiver", "Geofencing: arduino response es null o is es null");
                        }
                    } catch (Exception e) {
                        Rlog.logException("GeofencingReceiver", e);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Rlog.logException("GeofencingReceiver", retrofitError);
                    failureCount++;
                    if (failureCount == 3) {
                        Rlog.logError("GeofencingReceiver", "Mas de tres fallos al tratar de " +
                                "averiguar el work mode en geofencing");
                    } else {
                        // Waits 5000 ms, then calls checkArduinoMode again, which sends a new
                        // request handled by the same logic.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkArduinoMode();
                            }
                        }, 5000);

                    }
                }
            }
        );
    }

    private void refreshIfEnabled() {
        if (isGeofencingEnabled()) {
            checkArduinoMode();
        } else {
            Rlog.logDebug("GeofencingReceiver", "Geofencing desactivado. Ignorando todo esto.");
        }
    }

    private boolean isGeofencingEnabled() {
        // Defaults to false, so transitions do nothing until the preference is set.
        return Prefs.getBooleanPref(this, R.string.prefs_geofencing, false);
    }

    private void powerArduino(final boolean on) {
        // "1" requests power on and "0" off, sent with the stored device name; a failed request is
        // only logged.
        String switchCode = on ? "1" : "0";
        RestClientYun.getInstance(this).getApi().power(
            switchCode, Prefs.readStringPref(this, R.string.pref_device_id), new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    handlePowerResponse(aVoid, response);
                }

                public void handlePowerResponse(Void aVoid, Response response) {
                    Rlog.logDebug("GeofencingReceiver", "Encendido " + on + " por orden de geofence");
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Rlog.logException("GeofencingReceiver", retrofitError);
                }
            }
        );
    }
}
