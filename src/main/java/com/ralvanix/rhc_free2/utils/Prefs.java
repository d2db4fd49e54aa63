/*
 * Static accessors over the default SharedPreferences, keyed by string resource ids resolved
 * through the given Context. Besides plain typed getters and setters, it stores JSON blobs for the
 * first-use record, data container, id list and forecast. It also derives trial and premium state,
 * parses temperature limits and a saved location, and posts an EventBus event when premium
 * changes. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.android.gms.location.Geofence;
import com.ralvanix.rhc_free2.App;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.FirstUseTransporter;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.pojos.events.EventIsPremiumChanged;
import com.ralvanix.rhc_free2.pojos.forecast.Forecast;
import com.ralvanix.rhc_free2.retrofit2.BaseMapperFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Prefs {
    private static final String TAG = Prefs.class.getSimpleName();

    /**
     * Resets the program-dismissed flag to false.
     */
    public static void clearDismissedFlag(Context context) {
        putBooleanPref(context, R.string.pref_key_program_dismissed, false);
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse. Parsing uses
     * BaseMapperFactory's mapper, not MapperFactory's.
     */
    public static FirstUseTransporter getFirstUse(Context context) {
        String json = readStringPref(context,R.string.pref_key_first_use);
        if(json == null || json.isEmpty()) {
            return null;
        }
        try {
            return BaseMapperFactory.getInstance().getMapper().readerFor(FirstUseTransporter.class).readValue(json);
        } catch (IOException e) {
            Rlog.logException(TAG, e);
            return null;
        }
    }

    /**
     * The trial is expired only when the tutorial flag is off, the user is not premium, a
     * first-use record exists, and its created date is before the moment 30 days ago. A record
     * created 31 days ago gives true and one created 29 days ago gives false. A missing record
     * counts as not expired.
     */
    public static boolean isTrialExpired(Context context) {
        if(Prefs.isTutorialShown(context)) {
            return false;
        }
        if(Prefs.isPremium(context)) {
            return false;
        }
        FirstUseTransporter firstUse = getFirstUse(context);
        if(firstUse == null) {
            return false;
        }
        Calendar oldCalendar = Calendar.getInstance();
        // Moves now back 30 days while keeping the time of day, so the comparison is against that
        // exact instant.
        oldCalendar.add(Calendar.DAY_OF_MONTH,-30);

        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstUse.getCreated());
        return firstCalendar.before(oldCalendar);
    }

    public static long getDaysSinceFirstUse(Context context) {
        FirstUseTransporter firstUse = getFirstUse(context);
        if(firstUse == null) {
            return 0;
        }
        // Tools.daysBetween counts from the stored creation date to now; 0 is returned above when
        // no record exists.
        return Tools.daysBetween(firstUse.getCreated(), new Date());
    }

    /**
     * An empty stored value falls back to 82 in Fahrenheit or 28 in Celsius. The text is parsed as
     * a float and truncated toward zero, so "27.9" gives 27. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getMaxTempSetting(Context c) {
        String s = Prefs.readStringPref(c, R.string.pref_key_max_thermostat_temp);
        if (s.isEmpty()) {
            s = Prefs.isFahrenheitUnit(c) ? "82" : "28";
        }
        return (int) Float.parseFloat(s);
    }

    /**
     * Same rule as getMaxTempSetting, with defaults of 41 in Fahrenheit or 5 in Celsius.
     */
    public static int getMinTempSetting(Context c) {
        String s = Prefs.readStringPref(c, R.string.pref_key_min_thermostat_temp);
        if (s.isEmpty()) {
            s = Prefs.isFahrenheitUnit(c) ? "41" : "5";
        }
        return (int) Float.parseFloat(s);
    }

    public static boolean isFahrenheitUnit(Context c) {
        return Prefs.getBooleanPref(c, R.string.pref_key_enable_fahrenheit_scale,false);
    }

    /**
     * Serializes with BaseMapperFactory's mapper and stores the result through App's context. On a
     * serialization failure, the exception is logged and nothing is written.
     */
    public static void saveFirstUse(FirstUseTransporter transporter) {
        try {
            String json = BaseMapperFactory.getInstance().getMapper().writeValueAsString(transporter);
            putStringPref(App.getInstance(), R.string.pref_key_first_use, json);
        } catch (JsonProcessingException e) {
            Rlog.logException(TAG,e);
        }
    }

    public static void setFirstRunComplete() {
        putBooleanPref(App.getInstance(), R.string.pref_key_first_run_complete, true);
    }

    public static boolean isTutorialShown(Context context) {
        return getBooleanPref(context,R.string.pref_key_tutorial_shown);
    }

    /**
     * Private overload that always uses false as the default.
     */
    private static boolean getBooleanPref(Context context, int key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key),false);
    }

    /**
     * Removes every key in the default preferences file, including the premium flag and the
     * first-use record.
     */
    public static void clearAll(Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().clear().apply();
    }

    public static boolean isPremium(Context context) {
        return Prefs.getBooleanPref(context,R.string.pref_key_is_premium,false);
    }

    /**
     * The event is posted after apply has updated the in-memory value, so subscribers that call
     * isPremium see the new value.
     */
    public static void setPremium(Context context, boolean value) {
        Prefs.putBooleanPref(context,R.string.pref_key_is_premium, value);
        EventBus.getDefault().post(new EventIsPremiumChanged());
    }

    public static String getServerAddress(Context c) {
        return Prefs.readString(c, R.string.pref_key_server_address);
    }

    /**
     * Returns "" for a missing key; it behaves like readStringPref.
     */
    private static String readString(Context c,int key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString(c.getString(key), "");
    }

    public static String getDevicePassword(Context c) {
        return Prefs.readString(c, R.string.pref_key_last_selected_string);
    }

    /**
     * Falls back to 60 when the stored value is missing, empty or not an integer. For example, ""
     * makes parseInt throw, and the empty catch keeps 60.
     */
    public static int getRefreshInterval(Context c) {
        int interval = 60;
        try {
            interval = Integer.parseInt(Prefs.readString(c, R.string.pref_key_refresh_sample_interval));
        } catch (Exception e) {
        }
        return interval;
    }

    public static void putStringPref(Context context,int key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(key), value);
        editor.apply();
    }

    public static void putLongPref(Context context, int key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(context.getString(key), value);
        editor.apply();
    }

    /**
     * Returns null if nothing is stored or if parsing or Tools.buildDataContainer throws.
     * Exceptions here are swallowed without logging.
     */
    public static YunDataContainer loadDataContainer(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String json = prefs.getString(context.getString(R.string.pref_key_data_container),"");
            if(!json.isEmpty()) {
                AllDataTransporter transporter = MapperFactory.getInstance().getAllDataReader().readValue(json);
                return Tools.buildDataContainer(context,transporter);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the raw stored JSON of the data container, or "" when it is absent.
     */
    public static String loadDataJson(Context context) throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.pref_key_data_container),"");
    }

    public static void putBooleanPref(Context context, int key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(key), value);
        editor.apply();
    }

    public static void putIntPref(Context context, int key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(key), value);
        editor.apply();
    }

    /**
     * Stores the list as a JSON array string such as "[1,2,3]". Serialization errors propagate to
     * the caller.
     */
    public static void saveLongList(Context context,List<Long> list) throws JsonProcessingException {
        Prefs.putStringPref(context, R.string.pref_key_saved_id_list,MapperFactory.getInstance().getLongListWriter().writeValueAsString(list));
    }

    /**
     * Returns a new empty list when nothing is stored. Malformed JSON throws IOException to the
     * caller.
     */
    public static List<Long> loadLongList(Context context) throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(context.getString(R.string.pref_key_saved_id_list),"");
        List<Long> longList = new ArrayList<>();
        if(json != null && !json.isEmpty()) {
            longList = MapperFactory.getInstance().getLongListReader().readValue(json);
        }

        return longList;
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getIntPref(Context context, int key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(context.getString(key), 0);
    }

    public static long getLongPref(Context context, int key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(context.getString(key), 0);
    }

    public static boolean getBooleanPref(Context context, int key,boolean defaultV) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(key),defaultV);
    }

    /**
     * True only when all three stored values are non-empty. Missing keys read as "", so an unset
     * value makes this false.
     */
    public static boolean isConnectionConfigured(Context context) {
        return !getInternetAddress(context).isEmpty()
                && !getLocalAddress(context).isEmpty()
                && !getHomeWifi(context).isEmpty();
    }

    public static String getInternetAddress(Context context) {
        return Prefs.readString(context, R.string.pref_key_google_key_id);
    }

    public static String getLocalAddress(Context context) {
        return Prefs.readString(context, R.string.pref_key_google_key_expired);
    }

    public static String getHomeWifi(Context context) {
        return Prefs.readString(context, R.string.pref_key_google_key_device);
    }

    public static String getLocationString(Context c) {
        return Prefs.readStringPref(c, R.string.temp_location);
    }

    public static String readStringPref(Context context,int key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(key), "");
    }

    /**
     * Expects "latitude,longitude" in decimal form, so "40.5,-3.7" gives latitude 40.5 and
     * longitude -3.7. Returns null when the string is empty. A value without a comma, or with
     * non-numeric parts, throws an uncaught exception.
     */
    public static Location getSavedLocation(Context context) {
        String savedLatLong = Prefs.getLocationString(context);
        Location savedLocation = null;
        if(savedLatLong != null && !savedLatLong.isEmpty()) {
            String[] latlong =  savedLatLong.split(",");
            double latitude = Double.parseDouble(latlong[0]);
            double longitude = Double.parseDouble(latlong[1]);
            savedLocation = new Location("");
            savedLocation.setLatitude(latitude);
            savedLocation.setLongitude(longitude);
        }
        return savedLocation;
    }

    /**
     * Builds a 75-metre circle around the saved location that never expires and reports enter,
     * dwell and exit. Dwell needs 30 seconds (30 * 1000 ms) inside the circle. Returns null when
     * no location is saved.
     */
    public static Geofence buildGeofence(Context context) {
        Location location = getSavedLocation(context);
        if(location != null) {
            return new Geofence.Builder()
                    .setRequestId("ayt-geofence-id")
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER |
                                    Geofence.GEOFENCE_TRANSITION_DWELL |
                                    Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setLoiteringDelay(30 * 1000)
                    .setCircularRegion(location.getLatitude(), location.getLongitude(), 75)
                    .build();
        } else {
            return null;
        }

    }

    /**
     * Returns null when nothing is stored or the JSON cannot be read; read errors are logged.
     */
    public static Forecast loadForecast(Context context) {
        String json = readStringPref(context, R.string.pref_key_forecast);
        ObjectReader jsonReader = MapperFactory.getInstance().getForecastReader();
        if (json != null && !json.isEmpty()) {
            try {
                return jsonReader.readValue(json);
            } catch (IOException ex) {
                Rlog.logException(TAG,ex);
                return null;
            }
        }
        return null;
    }

    /**
     * A serialization failure is logged, and the previously stored forecast stays in place.
     */
    public static void saveForecast(Context context,Forecast forecast) {
        try {
            putStringPref(context, R.string.pref_key_forecast, MapperFactory.getInstance().getForecastWriter().writeValueAsString(forecast));
        } catch (JsonProcessingException e) {
            Rlog.logException(TAG,e);
        }
    }

}
