/*
 * Shows a data object as text in one TextView each time the activity starts. When the tutorial
 * flag is set, it shows a fixed sample JSON text. Otherwise it loads the stored JSON and
 * pretty-prints it, falling back to "error" on failure.
 */
package com.ralvanix.rhc_free2;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;

import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONException;

public class DataGetActivity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_get);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Looked up on every start, after setContentView in onCreate, so the view exists here.
        final TextView textView = (TextView)findViewById(R.id.tvText);

        if (Prefs.isTutorialShown(this)){
            textView.setText("{\"value\":{\"hysteresis\":\"0.5\",\"node7_temp\":\"\ufffd\ufffd\ufffd\",\"node0_name\":\"\",\"sketch_version\":\"9\",\"version_script_php\":\"9\",\"work_mode\":\"manual\",\"desired_temp\":\"17.178835\",\"max_temp\":\"29\",\"node7_name\":\"\ufffd\ufffd\ufffd\",\"actual_temp\":\"21.25\",\"client_desired_temp\":\"Asus-Nexus-7\",\"log_enabled\":\"0\",\"min_temp\":\"17\",\"node0_temp\":\"21.25\",\"master_node\":\"0\",\"node7_date\":\"28/02/15 12:05:43\",\"calibration\":\"0\",\"temp_should_rise\":\"false\",\"previous_temp\":\"21.25\",\"startup_finished\":\"1\",\"active_program\":\"82\",\"last_command_client\":\"Asus-Nexus-7\",\"system_on\":\"1\",\"date_last_completed_command\":\"14/02/15 13:09:38\",\"desired_temp_old\":\"17.178835\",\"heating\":\"false\",\"node0_date\":\"04/03/15 20:43:05\"},\"response\":\"get\"}\n");
        }
        else {
            try{
                String jsonBlob = Prefs.loadDataJson(this);
                // The stored blob is the device's last data object; bad or missing text throws
                // JSONException and shows "error".
                JSONObject json = new JSONObject(jsonBlob);
                // Indent factor 3 puts each key on its own line, indented three spaces per nesting
                // level.
                textView.setText(json.toString(3));
            } catch (JSONException | IOException e) {
                // IOException comes from loading the stored text; both kinds of failure are logged
                // before the fallback text is shown.
                Rlog.logException(debugTag, e);
                textView.setText("error");
            }
        }
    }
}
