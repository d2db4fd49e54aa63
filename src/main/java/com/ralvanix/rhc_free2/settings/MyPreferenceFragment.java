/*
 * Shows the app's preference screen, keeps each preference's summary showing its current value,
 * and checks edits before many are sent on through Tools.updateSetting. onActivityCreated fills
 * the summaries, makes the location preference open MapActivity, and fills the Wi-Fi list from
 * saved state or the system's configured networks, offering to enable Wi-Fi first. While resumed
 * it listens to SharedPreferences; onSharedPreferenceChanged dispatches by key to checkbox
 * handling, numeric validators, text summaries or list summaries. onActivityResult refreshes the
 * address summary after MapActivity returns.
 */
package com.ralvanix.rhc_free2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ralvanix.rhc_free2.Base1Activity;
import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener
{
    /**
     * Prefixed with the class name so the saved-state entry cannot collide with other keys in the
     * bundle.
     */
    private final String                           wifiListKey        = this.getClass().getName() + " wifi_list";
    private final String                           programsKey        = this.getClass().getName() + " programs";
    private ListPreference                         wifiListPreference;
    protected final String                         logTag             = "RDEBUG" + getClass().getName();
    /**
     * Taken from the host in onActivityCreated, which therefore has to implement
     * PreferencesCallback or the cast fails. It is cleared in onDetach, which is why the Wi-Fi
     * Cancel handler checks for null.
     */
    private PreferencesCallback                    callback;
    /**
     * Configured networks used to build the Wi-Fi list. They are saved as parcelables in
     * onSaveInstanceState and read back on recreation.
     */
    private ArrayList<WifiConfiguration> wifiConfigs;


    public interface PreferencesCallback
    {
        public void finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_prefs);
    }


    /**
     * Goes through the host activity, so it only works while attached; every key lookup in this
     * class depends on it.
     */
    private String getStringById(int resId)
    {
        return getActivity().getString(resId);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //instantiate callback
        callback = (PreferencesCallback) getActivity();


        wifiListPreference = (ListPreference) findPreference(getStringById(R.string.pref_wifi_selection));


        // Each call reads the stored value as a string, so these keys must hold strings in
        // SharedPreferences.
        refreshSummary(getStringById(R.string.pref_device_id));
        refreshSummary(getStringById(R.string.pref_yun_url));
        refreshSummary(getStringById(R.string.pref_yun_server));
        refreshSummary(getStringById(R.string.pref_yun_password));
        refreshSummary(getStringById(R.string.pref_wifi_selection));
        refreshSummary(getStringById(R.string.pref_relay_interval_key));
        refreshSummary(getStringById(R.string.pref_hysteresis));
        refreshSummary(getStringById(R.string.pref_temp_max));
        refreshSummary(getStringById(R.string.pref_temp_min));
        refreshSummary(getStringById(R.string.pref_calibration));
        refreshSummary(getStringById(R.string.pref_yun_offline_threshold));
        refreshSummary(getStringById(R.string.pref_master_sensor_problem_threshold));
        refreshSummary(getStringById(R.string.pref_temp_not_increasing_threshold));


        //clicking the location preference opens the map
        Preference preferenceLocation = findPreference(getStringById(R.string.pref_location_key));
        preferenceLocation.setOnPreferenceClickListener(this);


        updateLocationSummary();


        // Must run after wifiListPreference is found, since it fills that preference's entries.
        loadWifiNetworks(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        //save list state so we don't have to retreive it again
        outState.putParcelableArrayList(wifiListKey, wifiConfigs);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // MapActivity returns RESULT_OK only after saving a location and address. Back or a
        // permission denial ends in the else branch, which clears the dismissed flag through
        // Prefs.
        if (resultCode == Activity.RESULT_OK)
        {
            updateLocationSummary();
        }
        else
        {
            Prefs.clearDismissedFlag(getActivity());
        }

        // Runs whatever the result, so mobile detection is never left checked without a saved
        // location.
        uncheckMobileDetectIfNoLocation();
    }


    private void uncheckMobileDetectIfNoLocation()
    {
        if (Prefs.getSavedLocation(getActivity()) == null)
        {
            CheckBoxPreference mobileDetectCheckBox = (CheckBoxPreference) findPreference(getStringById(R.string.pref_mobile_detect_key));
            mobileDetectCheckBox.setChecked(false);
        }
    }


    /**
     * Builds the summary as the fixed location text, a blank line, then the stored address.
     */
    public void updateLocationSummary()
    {


        String address = Prefs.readStringPref(getActivity(), R.string.pref_address_key);

        Preference locationPref = findPreference(getStringById(R.string.pref_location_key));

        //get resource
        String summary = getString(R.string.summary_settings_location);
        //set summary
        summary += "\n\n" + address;
        //set to preference
        locationPref.setSummary(summary);
    }


    /**
     * Shows an error toast through the host, which is cast to Base1Activity.
     */
    private void showMessageRes(int res)
    {
        ((Base1Activity) getActivity()).showErrorToastRes(res);
    }


    /**
     * Shows a message dialog through the host, which is cast to Base1Activity.
     */
    private void showMessage(String message)
    {
        ((Base1Activity) getActivity()).showMessageDialog(message);
    }


    /**
     * Takes one of three paths. Saved state is reused as is. With Wi-Fi on, the configured
     * networks are copied. With Wi-Fi off, a dialog offers to enable it and leaves wifiConfigs
     * unchanged until the broadcast receiver calls back. Any exception goes to handleError.
     */
    private void loadWifiNetworks(Bundle savedInstanceState)
    {
        try
        {
            //trying to load from this fragment's state
            if (savedInstanceState != null)
            {
                // Can be null if nothing was saved, for example when Wi-Fi was off at save time;
                // the list is then left unfilled.
                wifiConfigs = savedInstanceState.getParcelableArrayList(this.wifiListKey);
            }
            else
            {
                //trying to load from system

                final WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);


                if (wifiManager.isWifiEnabled() == true)
                {
                    List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                    wifiConfigs = new ArrayList<>(configs);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.raspberry_connected_to_access)).setTitle(getString(R.string.wifi_required));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            wifiManager.setWifiEnabled(true);
                            // Wi-Fi turns on asynchronously, so the system is queried (null) once
                            // it reports itself enabled.
                            getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver()
                            {
                                @Override
                                public void onReceive(Context context, Intent intent)
                                {
                                    // The state broadcast also arrives for intermediate states, so
                                    // the list is only reloaded once Wi-Fi reports itself enabled.
                                    if (wifiManager.isWifiEnabled())
                                    {
                                        // Unregistering first means the receiver reloads only
                                        // once, even if more state broadcasts follow.
                                        context.unregisterReceiver(this);
                                        loadWifiNetworks(null);
                                    }
                                }
                            }, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Cancel closes the host through the callback; once detached, the
                            // callback is null and nothing happens.
                            if (callback != null)
                            {
                                callback.finish();
                            }
                        }
                    });
                    builder.create().show();
                }
            }

            if (wifiConfigs != null)
            {

                // One slot longer than the network list, because index 0 holds the unset choice
                // with its own fixed value; networks start at index 1.
                String[] entries     = new String[wifiConfigs.size() + 1];
                String[] entryValues = new String[wifiConfigs.size() + 1];

                entries[0]     = getString(R.string.unset_wifi);
                entryValues[0] = "-666#$%";

                int i = 1;
                for (WifiConfiguration conf : wifiConfigs)
                {
                    // WifiConfiguration quotes plain SSIDs, so the quotes are stripped. For
                    // example "\"Home\"" becomes Home for both label and value, so the stored
                    // value is the bare SSID.
                    entries[i]     = conf.SSID.replaceAll("\"", "");
                    entryValues[i] = conf.SSID.replaceAll("\"", "");
                    ++i;
                }

                wifiListPreference.setEntries(entries);
                wifiListPreference.setEntryValues(entryValues);
            }
        }
        catch (Exception ex)
        {
            handleError(ex);
        }
    }


    /**
     * Shows the error through the host while attached. Otherwise, for example when a Retrofit
     * failure arrives after detach, it only logs it.
     */
    private void handleError(Throwable ex)
    {
        if (getActivity() != null)
        {
            ((Base2Activity) getActivity()).showError(ex);
        }
        else
        {
            //can't display, so just record
            Rlog.recordThrowable(logTag, ex);
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

        // Keys with no preference on this screen are ignored.
        Preference pref = findPreference(key);

        if (pref == null)
        {
            return;
        }


        //handle checkbox changes
        if (pref instanceof CheckBoxPreference)
        {
            handleCheckBoxChange(key, (CheckBoxPreference) pref);
            return;
        }

        String stringValue = sharedPreferences.getString(key, "");

        // A key matches at most one of these branches. Threshold keys are compared ignoring case;
        // the others must match exactly.
        if (!(pref instanceof ListPreference))
        {
            if (key.equalsIgnoreCase(getStringById(R.string.pref_master_sensor_problem_threshold)))
            {
                validateMasterSensorProblem(pref, stringValue, key);
            }

            if (key.equalsIgnoreCase(getStringById(R.string.pref_temp_not_increasing_threshold)))
            {
                validateTempNotIncreasing(pref, stringValue, key);
            }

            if (key.equalsIgnoreCase(getStringById(R.string.pref_yun_offline_threshold)))
            {
                validateOfflineThreshold(pref, stringValue, key);
            }

            if (key.equals(getStringById(R.string.pref_relay_interval_key)))
            {
                clampInterval(stringValue, pref);
            }

            if (key.equals(getStringById(R.string.pref_hysteresis)))
            {
                saveHysteresis(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_temp_max)))
            {
                saveMaxTemp(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_temp_min)))
            {
                saveMinTemp(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_calibration)))
            {
                saveCalibration(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_device_id)))
            {
                updateSummaryNoSpaces(pref, stringValue);
            }


            if (key.equals(getStringById(R.string.pref_yun_url)))
            {
                updateSummaryNotEmpty(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_yun_username)))
            {
                updateSummary(pref, stringValue);
            }
            if (key.equals(getStringById(R.string.pref_yun_server)))
            {
                updateSummaryNotEmpty(pref, stringValue);
            }

            if (key.equals(getStringById(R.string.pref_yun_password)))
            {
                updateMaskedSummary(pref, stringValue);
            }


            return;
        }

        // List preferences show the label of the chosen entry rather than the stored value.
        updateListSummary(pref, stringValue);
    }


    /**
     * Rejects text that is not a number. Below 60 it shows a range error unless Global.debugMode
     * is set. Otherwise it sends the value to the device setting and refreshes the summary with
     * the minutes suffix. For example, "45" shows the 60 minimum and "90" is sent. On error the
     * summary is left as it was.
     */
    private void validateOfflineThreshold(Preference pref, String stringValue, String key)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else if (isLessThan(stringValue, 60) && Global.debugMode == false)
        {
            showRangeError(60);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_yun_offline_threshold", stringValue);

            refreshSummary(key);
        }
    }


    /**
     * Same pattern with a minimum of 10 and no debug bypass: "8" gives the range error and "15" is
     * sent.
     */
    private void validateTempNotIncreasing(Preference pref, String stringValue, String key)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else if (isLessThan(stringValue, 10))
        {
            showRangeError(10);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_temp_not_increasing_threshold", stringValue);

            refreshSummary(key);
        }
    }

    /**
     * Same pattern with a minimum of 5 and no debug bypass.
     */
    private void validateMasterSensorProblem(Preference pref, String stringValue, String key)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else if (isLessThan(stringValue, 5))
        {
            showRangeError(5);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_master_sensor_problem_threshold", stringValue);

            refreshSummary(key);
        }
    }


    private void showRangeError(int minutes)
    {
        // The minimum is substituted into the formatted range message as text.
        showMessage(String.format(getString(R.string.smaller_greater_range), "" + minutes));
    }


    /**
     * Any text that parses as a float is accepted and sent, for example "-3.5"; no range is
     * applied.
     */
    private void saveMinTemp(Preference pref, String stringValue)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "min_temp", stringValue);
            pref.setSummary(stringValue);
        }
    }


    private void saveCalibration(Preference pref, String stringValue)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "calibration", stringValue);
            pref.setSummary(stringValue);
        }
    }


    /**
     * A single space anywhere rejects the value, and the summary then keeps its old text.
     */
    private void updateSummaryNoSpaces(Preference pref, String stringValue)
    {
        if (stringValue.contains(" "))
        {
            showMessageRes(R.string.warning_device_id);
        }
        else
        {
            pref.setSummary(stringValue);
        }
    }


    private void updateSummaryNotEmpty(Preference pref, String stringValue)
    {
        if (stringValue.isEmpty())
        {
            showMessageRes(R.string.error_not_be_empty);
        }
        else
        {
            pref.setSummary(stringValue);
        }
    }


    private void updateSummary(Preference pref, String stringValue)
    {
        pref.setSummary(stringValue);
    }


    /**
     * Shows one asterisk per character, for example "abc" becomes "***". refreshSummary always
     * shows six asterisks instead.
     */
    private void updateMaskedSummary(Preference pref, String stringValue)
    {
        if (stringValue.isEmpty())
        {
            pref.setSummary("");
        }
        else
        {
            String asterisks = "";
            for (int i = 0; i < stringValue.length(); i++)
            {
                asterisks += "*";
            }

            pref.setSummary(asterisks);
        }
    }


    private void saveMaxTemp(Preference pref, String stringValue)
    {
        if (!isNumeric(stringValue))
        {
            // Reports the error with a Toast created here rather than through showMessageRes.
            Toast.makeText(getActivity(), getActivity().getString(R.string.errors_number), Toast.LENGTH_LONG).show();
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "max_temp", stringValue);
            pref.setSummary(stringValue);
        }
    }


    private void saveHysteresis(Preference pref, String stringValue)
    {
        if (!isNumeric(stringValue))
        {
            showMessageRes(R.string.errors_number);
        }
        else
        {
            Tools.updateSetting((Base2Activity) getActivity(), "hysteresis", stringValue);
            pref.setSummary(stringValue);
        }
    }


    /**
     * Changes the shown value only: text that is not a number shows "60", below 10 shows "10" and
     * above 120 shows "120". For example, "5" becomes "10" and "200" becomes "120". The adjusted
     * text goes to the summary alone.
     */
    private void clampInterval(String stringValue, Preference pref)
    {
        if (!isNumeric(stringValue))
        {
            stringValue = "60";
            showMessageRes(R.string.errors_number);
        }
        else
        {
            if (isLessThan(stringValue, 10) || isGreaterThan(stringValue, 120))
            {
                if (isLessThan(stringValue, 10))
                {
                    stringValue = "10";
                    showMessageRes(R.string.error_smaller10);
                }

                // After a low value has been replaced by "10" this check cannot pass, so only one
                // message appears.
                if (isGreaterThan(stringValue, 120))
                {
                    stringValue = "120";
                    showMessageRes(R.string.error_greater120);
                }
            }
        }

        pref.setSummary(stringValue);
    }


    private void updateListSummary(Preference pref, String stringValue)
    {
        ListPreference listPrefs = (ListPreference) pref;

        // findIndexOfValue gives -1 when the stored value is not among the entries; the summary is
        // then set to null and shows nothing.
        int      prefIndex   = listPrefs.findIndexOfValue(stringValue);
        CharSequence result  = null;


        if (prefIndex >= 0)
        {
            result = listPrefs.getEntries()[prefIndex];
        }

        pref.setSummary(result);
    }


    /**
     * Turning mobile detection on without a saved location opens the map. The relay type goes
     * through a REST call. The three alarm toggles are sent as "1" or "0".
     */
    private void handleCheckBoxChange(String key, CheckBoxPreference pref)
    {
        boolean isChecked = pref.isChecked();

        if (key.equals(getStringById(R.string.pref_mobile_detect_key)))
        {
            if (isChecked)
            {
                //turned on mobile location detection, check if location available
                if (Prefs.getSavedLocation(getActivity()) == null)
                {
                    openMapActivity();
                }
            }
        }

        if (key.equals(getStringById(R.string.pref_relay_type_key)))
        {
            setRelayType(isChecked);
        }

        if (key.equals(getStringById(R.string.pref_master_sensor_problem_key)))
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_master_sensor_problem_enabled", isChecked ? "1" : "0");
        }

        if (key.equals(getStringById(R.string.pref_temp_not_increasing_key)))
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_temp_not_increasing_enabled", isChecked ? "1" : "0");
        }

        if (key.equals(getStringById(R.string.pref_yun_offline_key)))
        {
            Tools.updateSetting((Base2Activity) getActivity(), "alarm_yun_offline_enabled", isChecked ? "1" : "0");
        }
    }


    private void openMapActivity()
    {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        startActivityForResult(intent, 1000);
    }


    /**
     * Skipped while Prefs.isTutorialShown is true. Otherwise it sends 1 or 0 asynchronously;
     * failures go to handleError, which may run after detach.
     */
    private void setRelayType(boolean checked)
    {
        if (Prefs.isTutorialShown(getActivity()))
        {
            return;
        }

        RestClientYun client = RestClientYun.getInstance(getActivity());
        client.getApi().changeRelayType(checked ? 1 : 0, new Callback<Void>()
        {
            @Override
            public void success(Void aVoid, Response response)
            {
                Rlog.logDebug(logTag, "Relay type changed!");
            }


            @Override
            public void failure(RetrofitError error)
            {
                handleError(error);
            }
        });
    }


    /**
     * Returns false for unparseable text, so callers check isNumeric first. Float.valueOf trims
     * whitespace and accepts forms such as "1e3" (1000) and "NaN". NaN passes isNumeric but is
     * neither greater nor less than any limit.
     */
    private boolean isGreaterThan(String stringValue, int max)
    {
        try
        {
            float number = Float.valueOf(stringValue);

            if (number > max)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            //means not number at all
            return false;
        }
    }


    /**
     * Same parsing as isGreaterThan. For example, with a limit of 10, "9.5" is true, while "10"
     * and text that fails to parse are false.
     */
    private boolean isLessThan(String stringValue, int limit)
    {
        try
        {
            float number = Float.valueOf(stringValue);

            if (number < limit)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (Exception ex)
        {
            //means not number at all
            return false;
        }
    }


    /**
     * True for any text Float.valueOf accepts, including " 7 " and "NaN"; false for an empty
     * string.
     */
    private boolean isNumeric(String value)
    {
        try
        {
            float number = Float.valueOf(value);
            return true;
        }
        catch (Exception ex)
        {
            //means not number at all
            return false;
        }
    }


    /**
     * Shows the stored string as the summary. The three threshold keys get the minutes label
     * appended, so "30" shows as 30 followed by that label. The password always shows six
     * asterisks, whatever its length.
     */
    private void refreshSummary(String key)
    {

        //get preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //get specific pref
        Preference pref = findPreference(key);
        //get pref text
        String stringValue = prefs.getString(key, "");


        boolean append = false;
        append = append || (key.equalsIgnoreCase(getStringById(R.string.pref_master_sensor_problem_threshold)));
        append = append || (key.equalsIgnoreCase(getStringById(R.string.pref_temp_not_increasing_threshold)));
        append = append || (key.equalsIgnoreCase(getStringById(R.string.pref_yun_offline_threshold)));


        if (append)
        {
            stringValue += " " + getString(R.string.summary_settings_minutes);
        }


        if (key.equalsIgnoreCase(getStringById(R.string.pref_yun_password)))
        {
            stringValue = "******";
        }


        //set summary by setting the pref text
        pref.setSummary(stringValue);
    }


    @Override
    public void onResume()
    {
        // Registered only between resume and pause, so changes written while another activity is
        // in front, such as by MapActivity, do not reach onSharedPreferenceChanged;
        // onActivityResult refreshes those summaries itself.
        super.onResume();
        //handle whenever pref text is changed
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onDetach()
    {
        // Clearing the callback keeps a Wi-Fi dialog that outlives this fragment from calling into
        // the old host.
        super.onDetach();

        //remove callback
        callback = null;
    }


    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String key = preference.getKey();

        if (key.equals(getStringById(R.string.pref_location_key)))
        {
            //opens mapselection
            openMapActivity();
        }

        // Returning false leaves the preference's default click handling in place.
        return false;
    }


}
