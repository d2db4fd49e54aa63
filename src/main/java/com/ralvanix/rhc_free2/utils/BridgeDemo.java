/*
 * Keeps one in-memory container for demo mode, holding settings and five sensors filled with fixed
 * defaults when the single instance is built. Each read through getDataContainer first moves the
 * master sensor's temperature by 0.1, so repeated reads simulate heating toward the desired
 * temperature or cooling while heating is off. Only the Context passed on the first getInstance
 * call is kept and used for string resources.
 */
package com.ralvanix.rhc_free2.utils;

import android.content.Context;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.pojos.YunSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Used to simulate temperatures and settings when in demo mode
 */
public class BridgeDemo {
    protected final String TAG = "RDEBUG" + getClass().getName();
    private static BridgeDemo instance;

    private Context context = null;
    private YunDataContainer dataContainer = new YunDataContainer();

    private BridgeDemo(Context context) {
        this.context = context;
        initDefaults();
    }

    /**
     * Defaults are heating off, system off, desired 20, limits 17 to 22, hysteresis 0.5 and manual
     * mode. startup_finished is set to 1 only after the sensor list is in place.
     */
    private void initDefaults() {
        String timestamp = Tools.getTimestamp();
        dataContainer.setYunSettings(new YunSettings());
        dataContainer.getYunSettings().setLast_command_client(this.context.getString(R.string.empty_string));
        dataContainer.getYunSettings().setLoop_delay(1);
        dataContainer.getYunSettings().setHeating(0);
        dataContainer.getYunSettings().setDesired_temp(20);
        dataContainer.getYunSettings().setDate_last_completed_command(timestamp);
        dataContainer.getYunSettings().setSystem_on(0);
        dataContainer.getYunSettings().setClient_desired_temp(this.context.getString(R.string.empty_string));
        dataContainer.getYunSettings().setPrevious_temp(17);
        dataContainer.getYunSettings().setHysteresis(0.5f);
        dataContainer.getYunSettings().setMax_temp(22);
        dataContainer.getYunSettings().setMin_temp(17);
        dataContainer.getYunSettings().setWork_mode("manual");

        List<Sensor> sensorList = new ArrayList<>();
        Date now = new Date();
        // Five wired sensors with ids 0 to 4 are created, all at 22 degrees and dated now.
        for (int x = 0; x < 5; x++) {
            Sensor sensor = new Sensor();
            sensor.setDate(now);
            sensor.setSensorId(x);
            sensor.setSketchVersion(null);
            sensor.setType("wired");
            sensor.setTemp(22);
            sensorList.add(sensor);
        }
        dataContainer.setSensors(sensorList);
        dataContainer.getYunSettings().setStartup_finished(1);
    }

    /**
     * The instance is built on the first call and reused afterward, so the context argument
     * matters only on that first call.
     */
    public static BridgeDemo getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeDemo(context);
        }
        return instance;
    }

    /**
     * Every call advances the simulation one step, so two calls in a row return a container
     * changed twice.
     */
    public YunDataContainer getDataContainer() {
        updateMasterSensor();
        return this.dataContainer;
    }

    private void updateMasterSensor() {
        // Any exception thrown during the step is logged and swallowed, so getDataContainer still
        // returns the container.
        try{
            Sensor master = dataContainer.getMasterSensor();
            float temp = master.getTemp();
            // previous_temp holds the value from before this step's change.
            this.dataContainer.getYunSettings().setPrevious_temp(temp);
            // With heating on and desired 20, a temperature of 19.95 rises to 20.05, then falls
            // back to 19.95 on the next read, so it oscillates around the desired value. With
            // heating off, it drops 0.1 on every read with no lower bound.
            if (dataContainer.getYunSettings().getHeating() == 1) {
                if (temp <= this.dataContainer.getYunSettings().getDesired_temp()) {
                    temp += 0.1f;
                    master.setTemp(temp);
                } else {
                    temp -= 0.1f;
                    master.setTemp(temp);
                }
            } else {
                temp -= 0.1f;
                master.setTemp(temp);
            }

            master.setDate(new Date());
        }catch (Exception ex){
            Rlog.logException(TAG, ex);
        }
    }
}
