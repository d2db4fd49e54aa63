/*
 * Fragment that shows a single sensor. newInstance puts the sensor and data container into the
 * argument Bundle as serializable values, and onCreate reads them back. onCreateView inflates the
 * layout, and onActivityCreated binds both objects to the BaseSensorView found in it. Any
 * exception from binding is passed to showError.
 */
package com.ralvanix.rhc_free2.nodos;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvanix.rhc_free2.BaseFragment;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.pojos.Sensor;
import com.ralvanix.rhc_free2.pojos.YunDataContainer;
import com.ralvanix.rhc_free2.views.BaseSensorView;

public class FragmentoNodo extends BaseFragment {

    private YunDataContainer dataContainer;
    private Sensor sensor;
    private NodosCallback callback;
    private FragmentActivity activity;

    public FragmentoNodo() {
    }

    public static FragmentoNodo newInstance(Sensor sensor, YunDataContainer dataContainer) {
        FragmentoNodo fragment = new FragmentoNodo();
        Bundle args = new Bundle();
        args.putSerializable("sensor", sensor);
        // The container is stored under the key "is", and onCreate must read that same key.
        args.putSerializable("is", dataContainer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the no-arg constructor is used without newInstance; then
        // sensor and dataContainer stay null and are bound as null.
        if (getArguments() != null) {
            sensor = (Sensor) getArguments().getSerializable("sensor");
            dataContainer = (YunDataContainer) getArguments().getSerializable("is");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361848, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // This runs after onCreateView, so getView() returns the inflated layout that holds
        // sensorLayout.
        BaseSensorView sensorView = (BaseSensorView) getView().findViewById(R.id.sensorLayout);
        try {
            sensorView.bindSensor(dataContainer, sensor);
        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    /**
     * Has no methods; NodeActivity implements it.
     */
    public interface NodosCallback {

    }
}
