/*
 * Lets the user choose the master sensor from a grid. The YunDataContainer comes from the
 * launching intent, or from saved state after recreation, and NodoAdapter draws each of its
 * sensors through BaseSensorView. Tapping a cell records the position and opens a confirm dialog.
 * Confirming runs makeSelectedSensorMaster, which sends the new master through setMasterSensor,
 * updates the local flags and master_node, then rebuilds the adapter. A fresh launch sets
 * RESULT_CANCELED, and only a successful remote update sets RESULT_OK.
 */
package com.ralvanix.rhc_free2.nodos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralvanix.rhc_free2.Base2Activity;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.pojos.AllDataTransporter;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.retrofit.RestClientYun;
import com.ralvanix.rhc_free2.utils.BridgeDemo;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.views.BaseSensorView;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NodeActivity extends Base2Activity implements FragmentoNodo.NodosCallback {

    /**
     * The runtime class name is appended, so the saved-state keys below are specific to this
     * activity class.
     */
    private final String keyPrefix = "RDEBUG" + this.getClass().getName();
    private YunDataContainer dataContainer;
    private GridView gridView;
    /**
     * -1 means no grid item has been picked yet. makeSelectedSensorMaster does nothing while it
     * holds.
     */
    private int selectedPosition = -1;
    private final String keyPosition = keyPrefix + "lasrt position clicked";
    private final String keyDataContainer = keyPrefix + "sis bridge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nodos);

        //Restauro el estado de la activita.
        if (savedInstanceState != null) {
            // Defaults to -1 when nothing was saved, which keeps makeSelectedSensorMaster inert.
            this.selectedPosition = savedInstanceState.getInt(keyPosition, -1);
            // Restores the container as it was saved, including any master changes made before
            // recreation.
            dataContainer = (YunDataContainer) savedInstanceState.getSerializable(keyDataContainer);
        } else {
            dataContainer = (YunDataContainer) getIntent()
                    .getSerializableExtra("informacion_sistema");
            setResult(RESULT_CANCELED);
        }

        gridView = (GridView) findViewById(R.id.gridView);
        NodoAdapter nodoAdapter = new NodoAdapter(this);
        gridView.setAdapter(nodoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stored before the dialog opens so that onConfirm can read it. Cancelling leaves
                // it set, and onSaveInstanceState keeps it.
                selectedPosition = position;
                showConfirmDialogRes(R.string.title_change_master_node,
                        R.string.message_change_master_node,
                        new CustomConfirmDialogInterface() {
                            @Override
                            public void onConfirm() {
                                makeSelectedSensorMaster();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(keyPosition, selectedPosition);
        outState.putSerializable(keyDataContainer, dataContainer);
    }

    /**
     * Uses the grid position as an index into getSensors(), so grid order must match list order.
     * Example: confirming position 2 sets sensors.get(2) as master, clears master on every sensor
     * with a different sensorId and writes its sensorId to master_node. A new adapter is set so
     * the grid redraws with the new flags.
     */
    private void makeSelectedSensorMaster() {
        if (selectedPosition > -1) {

            Sensor sensor = dataContainer.getSensors().get(selectedPosition);

            sensor.setMaster(true);

            // The request starts before the local loop and settings update. It is asynchronous, so
            // local state changes whatever its outcome.
            setMasterSensor(sensor);

            for (Sensor src : dataContainer.getSensors())
                if (src.getSensorId() != sensor.getSensorId())
                    src.setMaster(false);

            dataContainer.getYunSettings().setMaster_node(sensor.getSensorId());

            NodoAdapter nodoAdapter = new NodoAdapter(this);
            gridView.setAdapter(nodoAdapter);
        }
    }

    /**
     * Takes one of two paths. When the tutorial-shown preference is set, it changes only
     * master_node in the BridgeDemo container and sends no request. Otherwise it posts the sensor
     * id as the master_node setting through the REST client.
     */
    public void setMasterSensor(final Sensor nuevoMaster) {
        if (Prefs.isTutorialShown(this)) {
            BridgeDemo demo = BridgeDemo.getInstance(NodeActivity.this);
            demo.getDataContainer().getYunSettings().setMaster_node(nuevoMaster.getSensorId());
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The id is sent as a decimal string; for example, sensorId 3 becomes "3".
            map.put("master_node", "" + nuevoMaster.getSensorId());
            RestClientYun.getInstance(this).getApi().updateSettings(map, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The caller sees RESULT_OK only once the device has stored the change.
                    setResult(RESULT_OK);
                    handleSettingsUpdate((AllDataTransporter) o, response);
                }

                @Override
                public void failure(RetrofitError error) {
                    // The local master flags changed in makeSelectedSensorMaster stay as set after
                    // a failure.
                    showError(error);
                }

                public void handleSettingsUpdate(AllDataTransporter result, Response response) {
                }
            });
        }
    }

    /**
     * Reads the outer activity's dataContainer on every call, so it always reflects that field's
     * current sensors list.
     */
    public class NodoAdapter extends BaseAdapter {

        private Context context;

        public NodoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataContainer.getSensors().size();
        }

        @Override
        public Object getItem(int position) {
            return dataContainer.getSensors().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The context must be an Activity or this cast fails. A new row is inflated on every
            // call and convertView is not reused.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView = inflater.inflate(R.layout.node_item, parent, false);

            Sensor sensor = dataContainer.getSensors().get(position);

            BaseSensorView sensorView = (BaseSensorView) rowView.findViewById(R.id.sensorLayout);
            // A binding failure is shown for that cell, and the row is still returned.
            try {
                sensorView.bindSensor(dataContainer, sensor);
            } catch (Exception e) {
                showError(e);
            }
            return rowView;
        }
    }
}
