/*
 * First wizard step: the user enters a password and starts a network service discovery task, and a
 * found service reveals the Next and Finish buttons. The task reports back through onFound,
 * onFailed and onAuthFailed. onFound keeps the host and port, which saveSettings later writes to
 * preferences along with the Wi-Fi name, the password and the device name. Next hands off to step
 * two through the attached activity's callback. Finish instead fetches the external address over
 * REST and then reports the join. The callback is held only between onAttach and onDetach, so the
 * asynchronous address result checks it for null.
 */
package com.ralvanix.rhc_free2.wizard;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvanix.rhc_free2.BaseFragment;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;
import com.ralvanix.rhc_free2.retrofit.RestClientHellDesk;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Rlog;
import com.ralvanix.rhc_free2.utils.Tools;

import icepick.State;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Wizard1Fragment extends BaseFragment implements NSDAsyncTask.NSDCallback {

    @BindView(R.id.tv_progreso)
    TextView tvProgreso;
    @BindView(R.id.bt_start)
    Button btStart;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.bt_finish)
    Button btFinish;

    /**
     * Filled by onFound from the discovered service and joined as host:port by saveSettings; Next
     * and Finish stay hidden until they are set.
     */
    String host;
    String port;
    private Wizard1Callback callback;

    @BindView(R.id.bt_cancel)
    Button btCancel;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * Kept across recreation by the Icepick state class; it is the password handed to discovery
     * and later stored by saveSettings.
     */
    @State
    String mPassword;

    /**
     * Attaches an empty arguments bundle; the fragment takes no parameters.
     */
    public static Wizard1Fragment newInstance() {
        final Wizard1Fragment fragment = new Wizard1Fragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement Wizard1Callback; otherwise the cast fails and the
            // rethrown ClassCastException carries the context's description.
            callback = (Wizard1Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(2131361914, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen starts with only the password field and Start visible; Next and Finish stay
        // hidden and disabled until onFound shows them.
        btNext.setEnabled(false);
        tvProgreso.setVisibility(View.INVISIBLE);
        btFinish.setEnabled(false);
        btFinish.setVisibility(View.INVISIBLE);
        btNext.setVisibility(View.INVISIBLE);

        if (Global.debugMode && etPassword.getText().toString().isEmpty()) {
            etPassword.setText("test1234");
        }
    }

    /**
     * The field is checked before any UI change: an empty password sets an error on the field and
     * returns, leaving Start visible. Otherwise the input is swapped for the progress text and the
     * discovery task starts with the typed password; any exception thrown while doing so is only
     * logged.
     */
    private void startDiscovery() {
        etPassword.setError(null);
        mPassword = etPassword.getText().toString();
        if (mPassword.isEmpty()) {
            etPassword.setError(getString(2131624182));
            return;
        }
        try {
            hideKeyboard();
            etPassword.setVisibility(View.GONE);
            btStart.setVisibility(View.GONE);
            tvProgreso.setVisibility(View.VISIBLE);
            tvProgreso.setText(context.getString(2131624047));
            final NSDAsyncTask nsdAsyncTask = new NSDAsyncTask(getActivity(), this, mPassword);
            nsdAsyncTask.execute();
        } catch (Exception e) {
            Rlog.logException(logTag, e);
        }

    }

    private void hideKeyboard() {
        // Closes the soft keyboard by using the password field's window token.
        final InputMethodManager imm = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
    }

    private void goToNext() {
        saveSettings();
        callback.showWizard2();
    }

    private void saveSettings() {
        final String serverAddress = (this.host + ":" + this.port).replace("/", "").trim();
        Prefs.putStringPref(context, 2131623974, serverAddress);
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID wraps a UTF-8 network name in double quotes, so those quotes are stripped before
        // storing; for example, "HomeNet" becomes HomeNet.
        final String wifiSSID = wifiInfo.getSSID().replaceAll("\"", "");
        Prefs.putStringPref(context, 2131623981, wifiSSID);
        Prefs.putStringPref(context, 2131623982, this.mPassword);
        final String deviceName = Tools.getDeviceName();
        Prefs.putStringPref(context, 2131623957, deviceName);
        Prefs.putBooleanPref(context, 2131623956, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the external-address handler checks for this null before reporting
        // the join.
        callback = null;
    }

    /**
     * A single handler serves all four buttons and dispatches on the view id; the generated
     * binding wires it to each button.
     */
    @OnClick({R.id.bt_next, R.id.bt_cancel, R.id.bt_finish, R.id.bt_start})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                this.startDiscovery();
                break;
            case R.id.bt_next:
                this.goToNext();
                break;
            case R.id.bt_cancel:
                callback.onCancel();
                break;
            case R.id.bt_finish:
                // Finish saves the same settings as Next, then asks the REST client for the
                // external address instead of opening step two.
                saveSettings();
                RestClientHellDesk.getInstance(getActivity()).getApi().getExternalIp(new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        onExternalIpReceived(s, response);
                    }

                    public void onExternalIpReceived(String externalIp, Response response) {
                        // Newlines are removed so the stored value is the bare address even when
                        // the response body ends in a line break.
                        externalIp = externalIp.replace("\n", "");
                        // The address is stored even when the screen has gone meanwhile; only an
                        // attached step reports the join.
                        Prefs.putStringPref(context, 2131623976, externalIp);
                        if (callback != null)
                            callback.onDeviceJoined();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request leaves the settings already saved and only shows the
                        // error; the activity is not told of a join.
                        showError(error);
                    }
                });

                break;
        }
    }

    @Override
    public void onFailed() {
        // Task results change the UI only when isActivityReady returns true, since the task may
        // report after the screen is gone.
        if (isActivityReady()) {
            showSimpleDialog(2131624028, 2131624376,
                    new CustomSimpleDialogInterface() {
                        @Override
                        public void onConfirm() {
                            // Confirming puts back the password field and Start so the user can
                            // retry discovery.
                            btStart.setVisibility(View.VISIBLE);
                            tvProgreso.setVisibility(View.GONE);
                            etPassword.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onFound(NsdServiceInfo serviceInfo) {
        if (isActivityReady()) {
            final String mensaje = context.getString(2131624026)
                    + serviceInfo.getServiceName() + "\n" + "IP: " + serviceInfo.getHost()
                    + ":" + serviceInfo.getPort();
            // Stored apart from the displayed message; the port becomes its decimal text, for
            // example 5555.
            host = "" + serviceInfo.getHost().getHostAddress();
            port = "" + serviceInfo.getPort();
            tvProgreso.setText(mensaje);
            btFinish.setVisibility(View.VISIBLE);
            btNext.setVisibility(View.VISIBLE);
            btFinish.setEnabled(true);
            btNext.setEnabled(true);
        }
    }

    @Override
    public void onAuthFailed() {
        if (isActivityReady()) {
            // A wrong password restores the input the same way onFailed does, but shows the error
            // on the field instead of in a dialog.
            etPassword.setError(getString(2131624382));
            etPassword.setVisibility(View.VISIBLE);
            btStart.setVisibility(View.VISIBLE);
            tvProgreso.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity: showWizard2 runs for Next, onCancel for Cancel, and
     * onDeviceJoined after Finish has stored the external address.
     */
    public interface Wizard1Callback {
        void showWizard2();

        void onCancel();

        void onDeviceJoined();
    }
}
