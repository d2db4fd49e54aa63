/*
 * Holds static helpers used across the app: building the server URL, syncing settings and push
 * tokens with the two REST clients, turning the server's settings into local objects and
 * preferences, and small date, text, stream, geocoding and math helpers. getServerUrl starts from
 * the stored internet address and switches to the stored LAN address when the current Wi-Fi
 * network matches the saved home network. buildDataContainer runs a fixed sequence: it parses the
 * raw key/value settings into a YunSettings, writes selected values to preferences, attaches the
 * sensor list, flags the master sensor and then updates the offline job. The find*Setting helpers
 * all scan the same setting list by key, ignoring case, and fall back to zero or an empty string
 * when a key is absent. The remaining methods are self-contained and share only the log tag and
 * the date format.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.Setting;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.pojos.YunSettings;
import com.ralvanix.rhc_free2.retrofit.RestClientHellDesk;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Static methods and everything that can't fit anywhere else
 */
public class Tools {

    /**
     * Tag passed to every Rlog call in this class: the prefix "RDEBUG" joined to a class name,
     * built once when the class loads.
     */
    private static final String logTag = "RDEBUG" + Tools.class.getClass().getName();
    /**
     * Shared by getTimestamp. The pattern gives day and month with two digits, a two-digit year
     * and a 24-hour clock, so the 7th day of the 3rd month at 21:05:03 prints as "07/03/yy
     * 21:05:03", where yy is the last two digits of the year. No locale is passed, so the default
     * locale applies.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

    /**
     * Adds a number of days to a date
     * @param date to calculate
     * @param days to add
     * @return the resulting date
     */
    public static Date addDays(Date date, int days) {
        // Calendar.getInstance uses the default time zone and locale. Adding to Calendar.DATE
        // rolls over month and year ends, so adding 3 days to the 30th of a 31-day month gives the
        // 2nd of the next month. A negative count moves the date backwards.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Return the Yun URL depending on where the device is,
     * wan or lan
     */
    public static String getServerUrl(Context context) {
        // The result starts as the internet address, with ":port" added only when the port
        // preference is non-null and non-empty. For example, host "myhost" and port "8080" give
        // "myhost:8080", while an empty port leaves just "myhost".
        String server   = Prefs.getInternetAddress(context),
               port     = Prefs.readStringPref(context, R.string.key_server_port);
        //If there is a port set, we use it
        if (port != null && !port.isEmpty())
            server += ":" + port;

        /** If a lan address is set and the device is connected to the
         * configured wifi network, the lan address is used instead **/
        if (!Prefs.getInternetAddress(context).isEmpty() && !Prefs.getServerAddress(context).isEmpty()) {
            // The Wi-Fi service is fetched through the application context rather than the passed
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            // With no connection info or no SSID, the internet address built above is kept.
            if (wInfo != null && wInfo.getSSID() != null) {
                // Android returns the SSID wrapped in double quotes when it decodes as UTF-8.
                // Stripping every quote lets it match the plain network name kept as the home
                // Wi-Fi, compared ignoring case.
                String ssid = wInfo.getSSID().replaceAll("\"", "");
                // The home Wi-Fi preference is compared with equalsIgnoreCase, so a saved name of
                // "HomeNet" matches an SSID of "homenet". On a match the server becomes the bare
                // LAN address.
                if (ssid != null)
                    if (ssid.equalsIgnoreCase(Prefs.getHomeWifi(context))) {
                        server = Prefs.getServerAddress(context);
                    }
            }
        }

        String url = "http://" + server;
        Rlog.logInfo(logTag, url);
        return url;
    }

    /**
     * Calculates the distance between two points
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        // x1 and y1 are reused to hold the differences. For example, the points (3,4) and (0,0)
        // are 5 apart.
        x1 -= x2;
        y1 -= y2;
        // The squares are multiplied and summed in float and only widened to double when passed to
        // Math.sqrt, so the result has float precision.
        return Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * Returns the device name without any spaces
     */
    public static String getDeviceName() {
        // Build.MANUFACTURER and Build.MODEL are static device fields, so the result is the same
        // for every call on one device.
        String manufacturer = Build.MANUFACTURER,
                model = Build.MODEL,
                device;
        // When the model already begins with the manufacturer, with matching case, the
        // manufacturer is not repeated. For example, manufacturer "acme" with model "acme X1"
        // gives "Acme X1", while model "X1" gives "Acme X1" through the else branch.
        if (model.startsWith(manufacturer))
            device = capitalize(model);
        else
            device = capitalize(manufacturer) + " " + model;
        // Names longer than 20 characters are cut to their first 19. A name of exactly 20
        // characters is kept whole, while a 24-character name comes out with 19.
        if (device.length() > 20)
            device = device.substring(0, 19);
        // Spaces become hyphens after the cut, so "Acme X1" returns as "Acme-X1". Because no
        // spaces remain, the trim that follows only strips leading or trailing control characters.
        device = device.replaceAll(" ", "-");
        return device.trim();
    }

    /**
     * Returns a capitalized snippet
     */
    public static String capitalize(String s) {
        // Null and empty input both map to an empty string, so callers never get null back.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is looked at and changed, and the rest is kept as given, so
        // "acme" gives "Acme" and "aCME" gives "ACME". A leading digit is not upper case, but
        // toUpperCase leaves it unchanged, so "1abc" comes back as "1abc".
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the current date, but more formated
     */
    public static String getTimestamp() {
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long from
        // currentTimeMillis is formatted directly with the shared pattern.
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * Update a single setting at the server at a time
     */
    public static void updateSetting(final Base2Activity activity, final String key, final String value) {
        // Returns before any request is built, so nothing is sent and no callback runs while the
        // tutorial flag is set.
        if (Prefs.isTutorialShown(activity))
            return; //We won't sync anything if the tutorial is being shown

        // The request body is a one-entry map of key to value. Several settings need several
        // calls.
        HashMap<String, String> data = new HashMap<>();
        data.put(key, value);
        // The call is asynchronous. On success the change is only logged. On failure the
        // RetrofitError goes to the activity's showError, so the activity passed in is held until
        // the callback runs.
        RestClientYun.getInstance(activity).getApi().updateSettings(data, new Callback<AllDataTransporter>() {
            @Override
            public void success(AllDataTransporter allDataTransporter, Response response) {
                logUpdate(allDataTransporter, response);
            }

            // A plain helper inside the anonymous callback, called only from success. It logs the
            // captured key and value and does not read its two arguments.
            public void logUpdate(AllDataTransporter allDataTransporter, Response response) {
                Rlog.logDebug(logTag, "Setting " + key + " updated to " + value);
            }

            @Override
            public void failure(RetrofitError error) {
                activity.showError(error);
            }
        });
    }

    /**
     * Reads a asset file and returns it as a String
     */
    public static String readAssetFile(String filename, Context context) {
        // Lines are appended without separators, so an asset with lines "a" and "b" returns "ab".
        // A read error inside the loop returns null. An error opening the asset is logged and the
        // empty buffer is returned as "".
        StringBuilder buf = new StringBuilder();
        try {
            // The file is opened through the app's AssetManager, so the name is a path relative to
            // the assets folder.
            InputStream json = context.getAssets().open(filename);
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            String str;
            try {
                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }
            } catch (IOException e) {
                Rlog.logException(logTag, e);
                return null;
            }
            // Reached only when the whole file has been read without error.
            in.close();
        } catch (IOException e) {
            Rlog.logException(logTag, e);
        }
        return buf.toString();
    }

    /**
     * Resolves a latitude and longitude to a direction string
     */
    public static String getAddressFromLocation(Location loc, Context context) {
        // Starts with the "no address" string resource. That text is returned whenever geocoding
        // throws, finds nothing or returns an empty list.
        String address = context.getString(R.string.no_address);
        try {
            // Results are requested in the device's default locale, so address lines come back in
            // that language where the service supports it.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            List<Address> addresses = null;
            try {
                // At most one match is requested, so only the nearest result is used.
                addresses = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException ioe) {
                Rlog.logException(logTag, ioe);
            } catch (IllegalArgumentException e) {
                String errorString = "Illegal arguments " +
                        Double.toString(loc.getLatitude()) +
                        " , " + Double.toString(loc.getLongitude()) + " passed to address service";
                Rlog.logError(logTag, errorString);
            }

            // A null or empty list leaves the default text in place.
            if (addresses != null && addresses.size() > 0) {
                Address addData = addresses.get(0);
                // Only the first two address lines are joined, with ", " between them; an address
                // of one line is shown alone.
                address = addData.getAddressLine(0);
                if (addData.getMaxAddressLineIndex() > 0)
                    address += ", " + addData.getAddressLine(1);
                Rlog.logDebug(logTag, "Direccion resuelta: " + address);
            }
        } catch (Exception e) {
            Rlog.logException(logTag, e);
        }
        return address;

    }

    /**
     * Reads a stream line by line into a String and closes it
     */
    public static String readStream(InputStream io) throws IOException {
        // Unlike readAssetFile, each line is followed by the platform line separator, including
        // the last one, so lines "a" and "b" give "a\nb\n" where the separator is "\n".
        // IOExceptions propagate to the caller.
        BufferedReader input = new BufferedReader(new InputStreamReader(io));
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        String ls = System.getProperty("line.separator");
        while ((line = input.readLine()) != null) {
            stringBuilder.append(line);
            stringBuilder.append(ls);
        }
        // Closes the stream that was passed in, so the caller must not use it afterwards. This is
        // reached only after the loop reads to the end.
        io.close();
        return stringBuilder.toString();
    }

    /**
     * Counts the number of days between two "dates"
     */
    public static long daysBetween(Date startDate, Date endDate) {
        try {
            // 8.64E7 is the number of milliseconds in a day. The division is done in double and
            // Math.round rounds half up. So 36 hours gives 1.5 and then 2, 11 hours gives 0.458
            // and then 0, a 23-hour span gives 1, and an end 36 hours before the start gives -1.5
            // and then -1.
            return Math.round((endDate.getTime() - startDate.getTime()) / 8.64E7);
        } catch (Exception e) {
            // Missing dates count as zero days
        }
        return 0;
    }

    /**
     * Sends this device's ANDROID_ID as "device_id" and the current Firebase token as
     * "registration_id". The same two-entry map goes first to the helpdesk client and then to the
     * Yun client. An exception from the first call stops the second and propagates to the caller.
     */
    public static void registerForPushNotifications(Context context) throws Exception {
        String currentToken = FirebaseInstanceId.getInstance().getToken();
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        HashMap<String, String> data = new HashMap<>();
        data.put("device_id", androidID);
        data.put("registration_id", currentToken);

        RestClientHellDesk.getInstance(context).getApi().registerUserForPushNotifications(data);
        RestClientYun.getInstance(context).getApi().updateTokenForPushNotifications(data);
    }

    /**
     * The order matters. Settings are parsed and attached first, because markMasterSensor reads
     * the master node id from the container's settings and needs the sensors attached at the line
     * before it. A bad numeric value in the settings throws NumberFormatException out of here
     * before anything is saved.
     */
    public static YunDataContainer buildDataContainer(Context context, AllDataTransporter allData) throws Exception {
        YunDataContainer data = new YunDataContainer();

        YunSettings settings = parseYunSettings(allData.getSettings());
        data.setYunSettings(settings);
        // Preferences are written before the sensors are attached and before the offline job
        // update, so that update runs after the new values are in preferences.
        saveYunSettings(context, settings);

        data.setSensors(allData.getSensors());
        markMasterSensor(data);
        // Runs last, after the preferences have been written and the container filled.
        JobHelper.updateOfflineJob(context);
        return data;
    }

    /**
     * Each field is looked up with its own linear scan of the list, so the work grows with the
     * number of fields times the list length. Missing keys give 0, 0f or "", depending on the
     * helper. A value that does not parse as the expected number throws out to the caller.
     */
    private static YunSettings parseYunSettings(List<Setting> settings) {

        YunSettings yunSettings = new YunSettings();

        // Parsed as a long. saveYunSettings treats only the value 1 as true.
        yunSettings.setRelay_is_high_level(findLongSetting("relay_is_high_level", settings));
        yunSettings.setActive_program(findLongSetting("active_program", settings));
        yunSettings.setCalibration(findFloatSetting("calibration", settings));
        // Kept as text rather than a number, like last_command_client and work_mode.
        // findStringSetting returns the raw value, so these can be null when the key is present
        // with a null value.
        yunSettings.setClient_desired_temp(findStringSetting("client_desired_temp", settings));
        yunSettings.setDesired_temp(findFloatSetting("desired_temp", settings));
        yunSettings.setHeating(findIntSetting("heating", settings));
        yunSettings.setHysteresis(findFloatSetting("hysteresis", settings));
        yunSettings.setLast_command_client(findStringSetting("last_command_client", settings));
        yunSettings.setMaster_node(findIntSetting("master_node", settings));
        // The server key "yun_sketch_version" differs from the setter name, so a search for the
        // setter name will not find this key.
        yunSettings.setYunSketchVersion(findIntSetting("yun_sketch_version", settings));
        yunSettings.setMax_temp(findFloatSetting("max_temp", settings));
        yunSettings.setMin_temp(findFloatSetting("min_temp", settings));
        yunSettings.setStartup_finished(findIntSetting("startup_finished", settings));
        yunSettings.setVersion_script_php(findIntSetting("version_script_php", settings));
        yunSettings.setSystem_on(findIntSetting("system_on", settings));
        yunSettings.setWork_mode(findStringSetting("work_mode", settings));
        yunSettings.setAlarmMasterSensorProblemEnabled(findIntSetting("alarm_master_sensor_problem_enabled", settings));
        yunSettings.setAlarmMasterSensorProblemThreshold(findIntSetting("alarm_master_sensor_problem_threshold", settings));
        yunSettings.setAlarmYunOfflineEnabled(findIntSetting("alarm_yun_offline_enabled", settings));
        yunSettings.setAlarmYunOfflineThreshold(findIntSetting("alarm_yun_offline_threshold", settings));
        yunSettings.setAlarmTempNotIncreasingEnabled(findIntSetting("alarm_temp_not_increasing_enabled", settings));
        yunSettings.setAlarmTempNotIncreasingThreshold(findIntSetting("alarm_temp_not_increasing_threshold", settings));

        return yunSettings;
    }

    /**
     * Mirrors selected settings into preferences. Boolean flags are true only for exactly 1, so 0,
     * 2 or a missing key all store false. Numbers are stored as strings.
     */
    private static void saveYunSettings(Context context, YunSettings settings) {
        // Save the relay_is_high_level according to yun settings
        long relayIsHighLevelSetting = settings.getRelay_is_high_level();

        Prefs.putBooleanPref(context, R.string.key_settings_relay_is_high_level,
                (relayIsHighLevelSetting == 1L));

        // Save the settings to the preferences
        Prefs.putStringPref(context, R.string.key_hysteresis, settings.getHysteresis() + "");
        Prefs.putStringPref(context, R.string.key_min_temp, settings.getMin_temp() + "");
        Prefs.putStringPref(context, R.string.key_max_temp, settings.getMax_temp() + "");
        Prefs.putStringPref(context, R.string.key_calibration, settings.getCalibration() + "");

        Prefs.putBooleanPref(context, R.string.key_notifications_enabled_yun_offline,
                settings.getAlarmYunOfflineEnabled() == 1);
        // Integer thresholds are stored as text without a decimal point, e.g. 30 becomes "30" and
        // a missing key becomes "0".
        Prefs.putStringPref(context, R.string.key_notifications_threshold_yun_offline,
                settings.getAlarmYunOfflineThreshold() + "");

        Prefs.putBooleanPref(context, R.string.key_notifications_enabled_master_sensor_problem,
                settings.getAlarmMasterSensorProblemEnabled() == 1);
        Prefs.putStringPref(context, R.string.key_notifications_threshold_master_sensor_problem,
                settings.getAlarmMasterSensorProblemThreshold() + "");

        Prefs.putBooleanPref(context, R.string.key_notifications_enabled_temp_not_increasing,
                settings.getAlarmTempNotIncreasingEnabled() == 1);
        Prefs.putStringPref(context, R.string.key_notifications_threshold_temp_not_increasing,
                settings.getAlarmTempNotIncreasingThreshold() + "");

    }

    private static void markMasterSensor(YunDataContainer data) {
        // The master node id comes from the settings, so it defaults to 0 when the key is missing.
        // The flag is only ever set to true here. Sensors already flagged are not cleared by this
        // method.
        Sensor master = data.getSensorById(data.getYunSettings().getMaster_node());
        // When getSensorById returns null, no sensor is flagged and nothing else changes.
        if (master != null)
            master.setMaster(true);
    }

    /**
     * Returns the value of the first setting whose key matches, ignoring case, so with duplicate
     * keys the earlier entry wins. Null, empty and "None" in any case give 0, as does an absent
     * key.
     */
    private static int findIntSetting(String key, List<Setting> settings) {

        for (Setting setting : settings) {
            if (setting.getKey().equalsIgnoreCase(key)) {
                String valueString = setting.getValue();
                if (valueString == null
                        || valueString.isEmpty()
                        || valueString.equalsIgnoreCase("None")) {
                    return 0;
                }
                // Integer.parseInt accepts only whole numbers with an optional sign: "21" gives
                // 21, while "21.0" or " 21" throw NumberFormatException, which the callers above
                // do not catch.
                return Integer.parseInt(valueString);
            }
        }
        return 0;
    }

    private static long findLongSetting(String key, List<Setting> settings) {

        for (Setting setting : settings) {
            if (setting.getKey().equalsIgnoreCase(key)) {
                String value = setting.getValue();

                // A missing, empty or "None" value, in any case, is mapped to 0 here. Every other
                // value goes straight to Long.parseLong.
                if (value == null || value.isEmpty() || value.equalsIgnoreCase("None")) return 0l;

                // Long.parseLong follows the same rules as parseInt but covers the long range, so
                // "12345678901" parses here where parseInt would throw.
                return Long.parseLong(value);
            }
        }
        return 0l;
    }

    private static float findFloatSetting(String key, List<Setting> settings) {

        for (Setting setting : settings) {
            if (setting.getKey().equalsIgnoreCase(key)) {
                // A missing, empty or "none" value counts as zero
                if (setting.getValue() == null || setting.getValue().isEmpty() || setting.getValue().equalsIgnoreCase("none")) return 0f;
                // Float.parseFloat accepts decimals and surrounding whitespace, so "21.5" gives
                // 21.5f and "21" gives 21.0f. Text such as "abc" throws NumberFormatException.
                return Float.parseFloat(setting.getValue());
            }
        }
        return 0f;
    }

    /**
     * Returns the raw value of the first match, ignoring key case. Unlike the numeric helpers,
     * "None" is not mapped and a null value comes back as null. Only an absent key gives "".
     */
    private static String findStringSetting(String key, List<Setting> settings) {

        for (Setting setting : settings) {
            if (setting.getKey().equalsIgnoreCase(key)) {

                return setting.getValue();
            }
        }
        return "";
    }

    /**
     * Maps timezone names to POSIX TZ strings
     */
    public static Map<String, String> getTimezoneMap() {
        Map<String, String> map = new HashMap<>();
        // A bare name and offset such as "GMT0" or "EAT-3" means a fixed offset with no summer
        // time.
        map.put("Africa/Abidjan", "GMT0");
        map.put("Africa/Accra", "GMT0");
        map.put("Africa/Addis Ababa", "EAT-3");
        map.put("Africa/Algiers", "CET-1");
        map.put("Africa/Asmara", "EAT-3");
        map.put("Africa/Bamako", "GMT0");
        map.put("Africa/Bangui", "WAT-1");
        map.put("Africa/Banjul", "GMT0");
        map.put("Africa/Bissau", "GMT0");
        map.put("Africa/Blantyre", "CAT-2");
        map.put("Africa/Brazzaville", "WAT-1");
        map.put("Africa/Bujumbura", "CAT-2");
        map.put("Africa/Casablanca", "WET0");
        // In POSIX TZ form, M3.5.0 means the last (5th) Sunday (0) of March, at the default 02:00,
        // and M10.5.0/3 means the last Sunday of October at 03:00. The second name, CEST, is used
        // between the two.
        map.put("Africa/Ceuta", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Africa/Conakry", "GMT0");
        map.put("Africa/Dakar", "GMT0");
        map.put("Africa/Dar es Salaam", "EAT-3");
        map.put("Africa/Djibouti", "EAT-3");
        map.put("Africa/Douala", "WAT-1");
        map.put("Africa/El Aaiun", "WET0");
        map.put("Africa/Freetown", "GMT0");
        map.put("Africa/Gaborone", "CAT-2");
        map.put("Africa/Harare", "CAT-2");
        map.put("Africa/Johannesburg", "SAST-2");
        map.put("Africa/Kampala", "EAT-3");
        map.put("Africa/Khartoum", "EAT-3");
        map.put("Africa/Kigali", "CAT-2");
        map.put("Africa/Kinshasa", "WAT-1");
        map.put("Africa/Lagos", "WAT-1");
        map.put("Africa/Libreville", "WAT-1");
        map.put("Africa/Lome", "GMT0");
        map.put("Africa/Luanda", "WAT-1");
        map.put("Africa/Lubumbashi", "CAT-2");
        map.put("Africa/Lusaka", "CAT-2");
        map.put("Africa/Malabo", "WAT-1");
        map.put("Africa/Maputo", "CAT-2");
        map.put("Africa/Maseru", "SAST-2");
        map.put("Africa/Mbabane", "SAST-2");
        map.put("Africa/Mogadishu", "EAT-3");
        map.put("Africa/Monrovia", "GMT0");
        map.put("Africa/Nairobi", "EAT-3");
        map.put("Africa/Ndjamena", "WAT-1");
        map.put("Africa/Niamey", "WAT-1");
        map.put("Africa/Nouakchott", "GMT0");
        map.put("Africa/Ouagadougou", "GMT0");
        map.put("Africa/Porto-Novo", "WAT-1");
        map.put("Africa/Sao Tome", "GMT0");
        map.put("Africa/Tripoli", "EET-2");
        map.put("Africa/Tunis", "CET-1");
        map.put("Africa/Windhoek", "WAT-1WAST,M9.1.0,M4.1.0");
        map.put("America/Adak", "HAST10HADT,M3.2.0,M11.1.0");
        map.put("America/Anchorage", "AKST9AKDT,M3.2.0,M11.1.0");
        map.put("America/Anguilla", "AST4");
        map.put("America/Antigua", "AST4");
        map.put("America/Araguaina", "BRT3");
        map.put("America/Argentina/Buenos Aires", "ART3");
        map.put("America/Argentina/Catamarca", "ART3");
        map.put("America/Argentina/Cordoba", "ART3");
        map.put("America/Argentina/Jujuy", "ART3");
        map.put("America/Argentina/La Rioja", "ART3");
        map.put("America/Argentina/Mendoza", "ART3");
        map.put("America/Argentina/Rio Gallegos", "ART3");
        map.put("America/Argentina/Salta", "ART3");
        map.put("America/Argentina/San Juan", "ART3");
        map.put("America/Argentina/Tucuman", "ART3");
        map.put("America/Argentina/Ushuaia", "ART3");
        map.put("America/Aruba", "AST4");
        // In southern zones like this one, summer time starts in a later month than it ends. Here
        // it runs from the first Sunday of October to the second Sunday of April, with both
        // changes at 00:00 given by "/0".
        map.put("America/Asuncion", "PYT4PYST,M10.1.0/0,M4.2.0/0");
        map.put("America/Atikokan", "EST5");
        map.put("America/Bahia", "BRT3");
        map.put("America/Barbados", "AST4");
        map.put("America/Belem", "BRT3");
        map.put("America/Belize", "CST6");
        map.put("America/Blanc-Sablon", "AST4");
        map.put("America/Boa Vista", "AMT4");
        map.put("America/Bogota", "COT5");
        map.put("America/Boise", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Cambridge Bay", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Campo Grande", "AMT4AMST,M10.3.0/0,M2.3.0/0");
        map.put("America/Cancun", "CST6CDT,M4.1.0,M10.5.0");
        // Offsets may carry minutes, so "VET4:30" is four and a half hours behind UTC.
        map.put("America/Caracas", "VET4:30");
        map.put("America/Cayenne", "GFT3");
        map.put("America/Cayman", "EST5");
        map.put("America/Chicago", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Chihuahua", "MST7MDT,M4.1.0,M10.5.0");
        map.put("America/Costa Rica", "CST6");
        map.put("America/Cuiaba", "AMT4AMST,M10.3.0/0,M2.3.0/0");
        map.put("America/Curacao", "AST4");
        map.put("America/Danmarkshavn", "GMT0");
        map.put("America/Dawson", "PST8PDT,M3.2.0,M11.1.0");
        map.put("America/Dawson Creek", "MST7");
        map.put("America/Denver", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Detroit", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Dominica", "AST4");
        map.put("America/Edmonton", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Eirunepe", "AMT4");
        map.put("America/El Salvador", "CST6");
        map.put("America/Fortaleza", "BRT3");
        map.put("America/Glace Bay", "AST4ADT,M3.2.0,M11.1.0");
        map.put("America/Goose Bay", "AST4ADT,M3.2.0/0:01,M11.1.0/0:01");
        map.put("America/Grand Turk", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Grenada", "AST4");
        map.put("America/Guadeloupe", "AST4");
        map.put("America/Guatemala", "CST6");
        map.put("America/Guayaquil", "ECT5");
        map.put("America/Guyana", "GYT4");
        map.put("America/Halifax", "AST4ADT,M3.2.0,M11.1.0");
        map.put("America/Havana", "CST5CDT,M3.2.0/0,M10.5.0/1");
        map.put("America/Hermosillo", "MST7");
        map.put("America/Indiana/Indianapolis", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Knox", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Marengo", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Petersburg", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Tell City", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Vevay", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Vincennes", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Indiana/Winamac", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Inuvik", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Iqaluit", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Jamaica", "EST5");
        map.put("America/Juneau", "AKST9AKDT,M3.2.0,M11.1.0");
        map.put("America/Kentucky/Louisville", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Kentucky/Monticello", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/La Paz", "BOT4");
        map.put("America/Lima", "PET5");
        map.put("America/Los Angeles", "PST8PDT,M3.2.0,M11.1.0");
        map.put("America/Maceio", "BRT3");
        map.put("America/Managua", "CST6");
        map.put("America/Manaus", "AMT4");
        map.put("America/Marigot", "AST4");
        map.put("America/Martinique", "AST4");
        map.put("America/Matamoros", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Mazatlan", "MST7MDT,M4.1.0,M10.5.0");
        map.put("America/Menominee", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Merida", "CST6CDT,M4.1.0,M10.5.0");
        map.put("America/Mexico City", "CST6CDT,M4.1.0,M10.5.0");
        map.put("America/Miquelon", "PMST3PMDT,M3.2.0,M11.1.0");
        map.put("America/Moncton", "AST4ADT,M3.2.0,M11.1.0");
        map.put("America/Monterrey", "CST6CDT,M4.1.0,M10.5.0");
        map.put("America/Montevideo", "UYT3UYST,M10.1.0,M3.2.0");
        map.put("America/Montreal", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Montserrat", "AST4");
        map.put("America/Nassau", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/New York", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Nipigon", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Nome", "AKST9AKDT,M3.2.0,M11.1.0");
        map.put("America/Noronha", "FNT2");
        map.put("America/North Dakota/Center", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/North Dakota/New Salem", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Ojinaga", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/Panama", "EST5");
        map.put("America/Pangnirtung", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Paramaribo", "SRT3");
        map.put("America/Phoenix", "MST7");
        map.put("America/Port of Spain", "AST4");
        map.put("America/Port-au-Prince", "EST5");
        map.put("America/Porto Velho", "AMT4");
        map.put("America/Puerto Rico", "AST4");
        map.put("America/Rainy River", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Rankin Inlet", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Recife", "BRT3");
        map.put("America/Regina", "CST6");
        map.put("America/Rio Branco", "AMT4");
        map.put("America/Santa Isabel", "PST8PDT,M4.1.0,M10.5.0");
        map.put("America/Santarem", "BRT3");
        map.put("America/Santo Domingo", "AST4");
        map.put("America/Sao Paulo", "BRT3BRST,M10.3.0/0,M2.3.0/0");
        map.put("America/Scoresbysund", "EGT1EGST,M3.5.0/0,M10.5.0/1");
        map.put("America/Shiprock", "MST7MDT,M3.2.0,M11.1.0");
        map.put("America/St Barthelemy", "AST4");
        // Transition times may also carry minutes. "/0:01" moves both changes to one minute past
        // midnight.
        map.put("America/St Johns", "NST3:30NDT,M3.2.0/0:01,M11.1.0/0:01");
        map.put("America/St Kitts", "AST4");
        map.put("America/St Lucia", "AST4");
        map.put("America/St Thomas", "AST4");
        map.put("America/St Vincent", "AST4");
        map.put("America/Swift Current", "CST6");
        map.put("America/Tegucigalpa", "CST6");
        map.put("America/Thule", "AST4ADT,M3.2.0,M11.1.0");
        map.put("America/Thunder Bay", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Tijuana", "PST8PDT,M3.2.0,M11.1.0");
        map.put("America/Toronto", "EST5EDT,M3.2.0,M11.1.0");
        map.put("America/Tortola", "AST4");
        map.put("America/Vancouver", "PST8PDT,M3.2.0,M11.1.0");
        map.put("America/Whitehorse", "PST8PDT,M3.2.0,M11.1.0");
        map.put("America/Winnipeg", "CST6CDT,M3.2.0,M11.1.0");
        map.put("America/Yakutat", "AKST9AKDT,M3.2.0,M11.1.0");
        map.put("America/Yellowknife", "MST7MDT,M3.2.0,M11.1.0");
        map.put("Antarctica/Casey", "WST-8");
        map.put("Antarctica/Davis", "DAVT-7");
        map.put("Antarctica/DumontDUrville", "DDUT-10");
        map.put("Antarctica/Macquarie", "MIST-11");
        map.put("Antarctica/Mawson", "MAWT-5");
        map.put("Antarctica/McMurdo", "NZST-12NZDT,M9.5.0,M4.1.0/3");
        map.put("Antarctica/Rothera", "ROTT3");
        map.put("Antarctica/South Pole", "NZST-12NZDT,M9.5.0,M4.1.0/3");
        map.put("Antarctica/Syowa", "SYOT-3");
        map.put("Antarctica/Vostok", "VOST-6");
        map.put("Arctic/Longyearbyen", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Asia/Aden", "AST-3");
        map.put("Asia/Almaty", "ALMT-6");
        map.put("Asia/Anadyr", "ANAT-11ANAST,M3.5.0,M10.5.0/3");
        map.put("Asia/Aqtau", "AQTT-5");
        map.put("Asia/Aqtobe", "AQTT-5");
        map.put("Asia/Ashgabat", "TMT-5");
        map.put("Asia/Baghdad", "AST-3");
        map.put("Asia/Bahrain", "AST-3");
        map.put("Asia/Baku", "AZT-4AZST,M3.5.0/4,M10.5.0/5");
        map.put("Asia/Bangkok", "ICT-7");
        map.put("Asia/Beirut", "EET-2EEST,M3.5.0/0,M10.5.0/0");
        map.put("Asia/Bishkek", "KGT-6");
        map.put("Asia/Brunei", "BNT-8");
        map.put("Asia/Choibalsan", "CHOT-8");
        map.put("Asia/Chongqing", "CST-8");
        map.put("Asia/Colombo", "IST-5:30");
        map.put("Asia/Damascus", "EET-2EEST,M4.1.5/0,M10.5.5/0");
        map.put("Asia/Dhaka", "BDT-6");
        map.put("Asia/Dili", "TLT-9");
        map.put("Asia/Dubai", "GST-4");
        map.put("Asia/Dushanbe", "TJT-5");
        map.put("Asia/Gaza", "EET-2EEST,M3.5.6/0:01,M9.1.5");
        map.put("Asia/Harbin", "CST-8");
        map.put("Asia/Ho Chi Minh", "ICT-7");
        map.put("Asia/Hong Kong", "HKT-8");
        map.put("Asia/Hovd", "HOVT-7");
        map.put("Asia/Irkutsk", "IRKT-8IRKST,M3.5.0,M10.5.0/3");
        map.put("Asia/Jakarta", "WIT-7");
        map.put("Asia/Jayapura", "EIT-9");
        map.put("Asia/Kabul", "AFT-4:30");
        map.put("Asia/Kamchatka", "PETT-11PETST,M3.5.0,M10.5.0/3");
        map.put("Asia/Karachi", "PKT-5");
        map.put("Asia/Kashgar", "CST-8");
        map.put("Asia/Kathmandu", "NPT-5:45");
        map.put("Asia/Kolkata", "IST-5:30");
        map.put("Asia/Krasnoyarsk", "KRAT-7KRAST,M3.5.0,M10.5.0/3");
        map.put("Asia/Kuala Lumpur", "MYT-8");
        map.put("Asia/Kuching", "MYT-8");
        map.put("Asia/Kuwait", "AST-3");
        map.put("Asia/Macau", "CST-8");
        map.put("Asia/Magadan", "MAGT-11MAGST,M3.5.0,M10.5.0/3");
        map.put("Asia/Makassar", "CIT-8");
        map.put("Asia/Manila", "PHT-8");
        map.put("Asia/Muscat", "GST-4");
        map.put("Asia/Nicosia", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Asia/Novokuznetsk", "NOVT-6NOVST,M3.5.0,M10.5.0/3");
        map.put("Asia/Novosibirsk", "NOVT-6NOVST,M3.5.0,M10.5.0/3");
        map.put("Asia/Omsk", "OMST-7");
        map.put("Asia/Oral", "ORAT-5");
        map.put("Asia/Phnom Penh", "ICT-7");
        map.put("Asia/Pontianak", "WIT-7");
        map.put("Asia/Pyongyang", "KST-9");
        map.put("Asia/Qatar", "AST-3");
        map.put("Asia/Qyzylorda", "QYZT-6");
        map.put("Asia/Rangoon", "MMT-6:30");
        map.put("Asia/Riyadh", "AST-3");
        map.put("Asia/Sakhalin", "SAKT-10SAKST,M3.5.0,M10.5.0/3");
        map.put("Asia/Samarkand", "UZT-5");
        map.put("Asia/Seoul", "KST-9");
        map.put("Asia/Shanghai", "CST-8");
        map.put("Asia/Singapore", "SGT-8");
        map.put("Asia/Taipei", "CST-8");
        map.put("Asia/Tashkent", "UZT-5");
        map.put("Asia/Tbilisi", "GET-4");
        // This value uses the POSIX zero-based day-of-year form "n/time" instead of the M
        // month.week.day form.
        map.put("Asia/Tehran", "IRST-3:30IRDT,80/0,264/0");
        map.put("Asia/Thimphu", "BTT-6");
        map.put("Asia/Tokyo", "JST-9");
        map.put("Asia/Ulaanbaatar", "ULAT-8");
        map.put("Asia/Urumqi", "CST-8");
        map.put("Asia/Vientiane", "ICT-7");
        map.put("Asia/Vladivostok", "VLAT-10VLAST,M3.5.0,M10.5.0/3");
        map.put("Asia/Yakutsk", "YAKT-9YAKST,M3.5.0,M10.5.0/3");
        map.put("Asia/Yekaterinburg", "YEKT-5YEKST,M3.5.0,M10.5.0/3");
        map.put("Asia/Yerevan", "AMT-4AMST,M3.5.0,M10.5.0/3");
        map.put("Atlantic/Azores", "AZOT1AZOST,M3.5.0/0,M10.5.0/1");
        map.put("Atlantic/Bermuda", "AST4ADT,M3.2.0,M11.1.0");
        map.put("Atlantic/Canary", "WET0WEST,M3.5.0/1,M10.5.0");
        map.put("Atlantic/Cape Verde", "CVT1");
        map.put("Atlantic/Faroe", "WET0WEST,M3.5.0/1,M10.5.0");
        map.put("Atlantic/Madeira", "WET0WEST,M3.5.0/1,M10.5.0");
        map.put("Atlantic/Reykjavik", "GMT0");
        map.put("Atlantic/South Georgia", "GST2");
        map.put("Atlantic/St Helena", "GMT0");
        map.put("Atlantic/Stanley", "FKT4FKST,M9.1.0,M4.3.0");
        map.put("Australia/Adelaide", "CST-9:30CST,M10.1.0,M4.1.0/3");
        map.put("Australia/Brisbane", "EST-10");
        map.put("Australia/Broken Hill", "CST-9:30CST,M10.1.0,M4.1.0/3");
        map.put("Australia/Currie", "EST-10EST,M10.1.0,M4.1.0/3");
        map.put("Australia/Darwin", "CST-9:30");
        map.put("Australia/Eucla", "CWST-8:45");
        map.put("Australia/Hobart", "EST-10EST,M10.1.0,M4.1.0/3");
        map.put("Australia/Lindeman", "EST-10");
        // An explicit summer offset, here "-11", overrides the default of one hour more than
        // standard time. The two offsets then differ by half an hour.
        map.put("Australia/Lord Howe", "LHST-10:30LHST-11,M10.1.0,M4.1.0");
        map.put("Australia/Melbourne", "EST-10EST,M10.1.0,M4.1.0/3");
        map.put("Australia/Perth", "WST-8");
        map.put("Australia/Sydney", "EST-10EST,M10.1.0,M4.1.0/3");
        map.put("Europe/Amsterdam", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Andorra", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Athens", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Belgrade", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Berlin", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Bratislava", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Brussels", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Bucharest", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Budapest", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Chisinau", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Copenhagen", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Dublin", "GMT0IST,M3.5.0/1,M10.5.0");
        map.put("Europe/Gibraltar", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Guernsey", "GMT0BST,M3.5.0/1,M10.5.0");
        map.put("Europe/Helsinki", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Isle of Man", "GMT0BST,M3.5.0/1,M10.5.0");
        map.put("Europe/Istanbul", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Jersey", "GMT0BST,M3.5.0/1,M10.5.0");
        map.put("Europe/Kaliningrad", "EET-2EEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Kiev", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Lisbon", "WET0WEST,M3.5.0/1,M10.5.0");
        map.put("Europe/Ljubljana", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/London", "GMT0BST,M3.5.0/1,M10.5.0");
        map.put("Europe/Luxembourg", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Madrid", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Malta", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Mariehamn", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Minsk", "EET-2EEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Monaco", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Moscow", "MSK-4");
        map.put("Europe/Oslo", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Paris", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Podgorica", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Prague", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Riga", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Rome", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Samara", "SAMT-3SAMST,M3.5.0,M10.5.0/3");
        map.put("Europe/San Marino", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Sarajevo", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Simferopol", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Skopje", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Sofia", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Stockholm", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Tallinn", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Tirane", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Uzhgorod", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Vaduz", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Vatican", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Vienna", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Vilnius", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Volgograd", "VOLT-3VOLST,M3.5.0,M10.5.0/3");
        map.put("Europe/Warsaw", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Zagreb", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Europe/Zaporozhye", "EET-2EEST,M3.5.0/3,M10.5.0/4");
        map.put("Europe/Zurich", "CET-1CEST,M3.5.0,M10.5.0/3");
        map.put("Indian/Antananarivo", "EAT-3");
        map.put("Indian/Chagos", "IOT-6");
        map.put("Indian/Christmas", "CXT-7");
        map.put("Indian/Cocos", "CCT-6:30");
        map.put("Indian/Comoro", "EAT-3");
        map.put("Indian/Kerguelen", "TFT-5");
        map.put("Indian/Mahe", "SCT-4");
        map.put("Indian/Maldives", "MVT-5");
        map.put("Indian/Mauritius", "MUT-4");
        map.put("Indian/Mayotte", "EAT-3");
        map.put("Indian/Reunion", "RET-4");
        map.put("Pacific/Apia", "WST11");
        map.put("Pacific/Auckland", "NZST-12NZDT,M9.5.0,M4.1.0/3");
        // Both the offsets and the transition times carry minutes, e.g. the standard offset is 12
        // hours 45 minutes ahead of UTC.
        map.put("Pacific/Chatham", "CHAST-12:45CHADT,M9.5.0/2:45,M4.1.0/3:45");
        map.put("Pacific/Efate", "VUT-11");
        map.put("Pacific/Enderbury", "PHOT-13");
        map.put("Pacific/Fakaofo", "TKT10");
        map.put("Pacific/Fiji", "FJT-12");
        map.put("Pacific/Funafuti", "TVT-12");
        map.put("Pacific/Galapagos", "GALT6");
        map.put("Pacific/Gambier", "GAMT9");
        map.put("Pacific/Guadalcanal", "SBT-11");
        map.put("Pacific/Guam", "ChST-10");
        map.put("Pacific/Honolulu", "HST10");
        map.put("Pacific/Johnston", "HST10");
        map.put("Pacific/Kiritimati", "LINT-14");
        map.put("Pacific/Kosrae", "KOST-11");
        map.put("Pacific/Kwajalein", "MHT-12");
        map.put("Pacific/Majuro", "MHT-12");
        map.put("Pacific/Marquesas", "MART9:30");
        map.put("Pacific/Midway", "SST11");
        map.put("Pacific/Nauru", "NRT-12");
        map.put("Pacific/Niue", "NUT11");
        map.put("Pacific/Norfolk", "NFT-11:30");
        map.put("Pacific/Noumea", "NCT-11");
        map.put("Pacific/Pago Pago", "SST11");
        map.put("Pacific/Palau", "PWT-9");
        map.put("Pacific/Pitcairn", "PST8");
        map.put("Pacific/Ponape", "PONT-11");
        map.put("Pacific/Port Moresby", "PGT-10");
        map.put("Pacific/Rarotonga", "CKT10");
        map.put("Pacific/Saipan", "ChST-10");
        map.put("Pacific/Tahiti", "TAHT10");
        map.put("Pacific/Tarawa", "GILT-12");
        map.put("Pacific/Tongatapu", "TOT-13");
        map.put("Pacific/Truk", "TRUT-10");
        map.put("Pacific/Wake", "WAKT-12");
        map.put("Pacific/Wallis", "WFT-12");
        // All keys above are distinct. A repeated key in a put call would silently replace the
        // earlier value.
        return map;
    }

    /**
     * Pads a number to two digits
     */
    public static String padTwoDigits(int val) {
        // Only a one-character result gets a leading zero, so 5 gives "05", 12 stays "12", 123
        // stays "123" and -5 stays "-5", because it is already two characters.
        String v = val + "";
        return v.length() == 1 ? "0" + v : v;
    }

    /**
     * Converts celsius to fahrenheit
     */
    public static float celsiusToFahrenheit(float c) {
        // Uses F = C × 1.8 + 32 in float. For example 21.5 gives about 70.7, 0 gives 32 and -40
        // gives -40.
        return c * 1.8f + 32f;
    }

}
