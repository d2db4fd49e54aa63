/*
 * Second wizard step: the user picks a time zone and optionally an admin lock, confirms, and an
 * install task runs with the stored device password. The task reports each message through
 * onProgress, which appends it to an HTML log and advances the circular bar. The task ends with
 * onDone, which returns the form to editing with a message, or, when only push registration
 * failed, arms a timer that later closes the step.
 */
package com.ralvanix.rhc_free2.wizard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvanix.rhc_free2.BaseFragment;
import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.pojos.events.EventBootFinished;
import com.ralvanix.rhc_free2.utils.AnalyticsHelper;
import com.ralvanix.rhc_free2.utils.Prefs;
import com.ralvanix.rhc_free2.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Wizard2Fragment extends BaseFragment implements InstallAytPerSSHTask.DoSSHCallback {

    /**
     * Bundle key under which onSaveInstanceState keeps the spinner position for onActivityCreated
     * to restore.
     */
    private final String timezoneKey = "sis selected timezone";
    @BindView(R.id.bt_cancel) Button buttonCancel;
    @BindView(R.id.bt_start) Button buttonStart;
    @BindView(R.id.tv_progreso) TextView textViewProgreso;
    @BindView(R.id.sp_timezone) Spinner spinnerTimeZone;
    @BindView(R.id.cb_lock_admin) CheckBox checkBoxPasswordProtect;
    @BindView(R.id.container_lock_admin) View containerPassword;
    @BindView(R.id.scrollView3) ScrollView scrollView3;
    @BindView(R.id.container_timezone) View containerTimezone;
    /**
     * Set in onAttach and cleared in onDetach; cancelInstall checks it for null.
     */
    private OnAsistenteCallback callback;
    /**
     * Null until startInstall runs; each start replaces it with a new task.
     */
    private InstallAytPerSSHTask installTask;
    /**
     * The whole log as HTML: each message is appended and the full text is re-rendered, and
     * startInstall empties it.
     */
    private String logHtml = "";
    /**
     * Created on the thread that builds the fragment, so posted timeouts run on that thread's
     * looper.
     */
    private final Handler timeoutHandler = new Handler();

    public Wizard2Fragment() {
        // Required empty public constructor
    }

    public static Wizard2Fragment newInstance() {
        final Wizard2Fragment fragment = new Wizard2Fragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @OnClick(R.id.bt_cancel) void onCancelClicked() {
        cancelInstall();
    }

    /**
     * The install starts only after the confirm dialog; declining does nothing and leaves the form
     * as it is.
     */
    @OnClick(R.id.bt_start) void onStartClicked() {
        showConfirmDialog(2131624263, 2131624376,
                new CustomConfirmDialogInterface() {
                    @Override public void onConfirm() {
                        startInstall();
                    }

                    @Override public void onCancel() {

                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        textViewProgreso.setVisibility(View.INVISIBLE);
        buttonCancel.setVisibility(View.GONE);
        // Spinner entries are the map's keys in sorted order, so a saved position points to the
        // same entry as long as the map is unchanged.
        final Map<String, String> map = Tools.getTimezoneMap();
        final List<String> list = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(entry.getKey());
        }
        Collections.sort(list);
        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerTimeZone.setAdapter(dataAdapter);
        // On recreation the saved position takes precedence over the device default.
        if (savedInstanceState != null) {
            // Restore last selected position.
            final int position = savedInstanceState.getInt(timezoneKey);
            spinnerTimeZone.setSelection(position);
        } else {
            // Underscores in the default ID are replaced by spaces before the lookup; for example,
            // America/New_York is looked up as America/New York.
            final String timeZoneDefault = TimeZone.getDefault().getID().replaceAll("_", " ");
            final int indexOfTimezoneDefault = list.indexOf(timeZoneDefault);
            spinnerTimeZone.setSelection(indexOfTimezoneDefault, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved, so a restore relies on the list being rebuilt in the same
        // order.
        outState.putInt(timezoneKey, spinnerTimeZone.getSelectedItemPosition());
    }

    private void startInstall() {
        // The bar restarts at zero, and onProgress then adds one per message.
        mCircleProgressBar.setProgress(0);
        final boolean adminLock = this.checkBoxPasswordProtect.isChecked();
        final String password = Prefs.getDevicePassword(getContext());
        // The spinner's text, not its position, is passed to the task.
        final String selectedTimezone = spinnerTimeZone.getSelectedItem().toString();
        installTask = new InstallAytPerSSHTask(getActivity(), this, password, adminLock,
                selectedTimezone);
        textViewProgreso.setVisibility(View.VISIBLE);
        buttonCancel.setVisibility(View.VISIBLE);
        textViewProgreso.setText("");
        // The previous run's log is dropped so the new run starts blank.
        logHtml = "";
        containerPassword.setVisibility(View.GONE);
        containerTimezone.setVisibility(View.GONE);
        setProgressVisible(true);
        buttonStart.setVisibility(View.GONE);
        installTask.execute();
    }

    /**
     * EventBus delivers this event on the main thread, so cancelInstall may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(EventBootFinished event) {
        cancelInstall();
    }

    /**
     * Reached from the cancel button, the boot event and the push timeout. Each path stops the
     * task if one exists and any pending timeout, logs the push confirmation, and reports
     * onDeploymentSuccess when attached.
     */
    private void cancelInstall() {
        // Clearing with a null token drops every pending message and runnable, so a queued timeout
        // cannot run cancelInstall a second time.
        timeoutHandler.removeCallbacksAndMessages(null);
        setProgressVisible(false);
        if (installTask != null) {
            // cancel(true) also interrupts the task's worker thread if it is running.
            installTask.cancel(true);
        }
        AnalyticsHelper.logCustomEvent("Push confirmation received");
        AnalyticsHelper.logSelectContent("WIZARD", " OK and push confirmation received");
        if (callback != null) {
            callback.onDeploymentSuccess();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OnAsistenteCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(2131361915, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onDestroyView() {
        // A pending timeout would touch the released views.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onProgress(String mensaje, int progreso) {
        // The maximum is fixed at 88 and each message adds one, whatever progreso holds; for
        // example, after 44 messages the bar shows half.
        mCircleProgressBar.setMax(88);
        final int currentProgress = mCircleProgressBar.getProgress();
        mCircleProgressBar.setProgress(currentProgress + 1);
        mCircleProgressBar.setShowProgressText(true);
        // Html.fromHtml treats raw newlines as spaces, so they become br tags before the message
        // is appended.
        mensaje = mensaje.replace("\n", "<br>");
        logHtml += mensaje + "<br>";
        Spanned sp = Html.fromHtml(logHtml);
        textViewProgreso.setText(sp);
        // The scroll is posted so it runs after the new text has been laid out, reaching the real
        // bottom.
        scrollView3.post(new Runnable() {
            @Override
            public void run() {
                scrollView3.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onDone(boolean success, Exception exception) {
        // Full success only logs analytics; the progress view stays up until cancelInstall closes
        // the step.
        if (success && exception == null) {
            AnalyticsHelper.logCustomEvent("Wizard OK", new Pair<>("Registration for push", "OK"));
            AnalyticsHelper.logSelectContent("WIZARD", " OK and registration for push ok ");
        } else if (exception != null) {
            // A failed push registration still counts as an install: a message is added and the
            // timer is armed instead of resetting the form.
            if (exception instanceof RegistrationForPushException) {
                AnalyticsHelper.logCustomEvent("Wizard OK", new Pair<>("Registration for push", "Failed"));
                AnalyticsHelper.logSelectContent("WIZARD", " OK But push notificaction failed");
                scheduleTimeout();
            } else {
                // Any other exception returns the form to its editable state before the message or
                // error is shown.
                resetForm();
                if (exception instanceof SdNotFoundException) {
                    showMessage(getString(2131624161));
                    AnalyticsHelper.logCustomEvent("Wizard Failed", new Pair<>("Reason", "Sd card not found"));
                    AnalyticsHelper.logSelectContent("WIZARD", " Failed: no sd card found");
                } else {
                    AnalyticsHelper.logCustomEvent("Wizard Failed", new Pair<>("Reason", exception.getMessage()));
                    AnalyticsHelper.logSelectContent("WIZARD", " failed " + exception.getMessage());
                    showError(exception);
                }
            }
        } else {
            // Reached when success is false and there is no exception.
            AnalyticsHelper.logCustomEvent("Wizard Failed", new Pair<>("Reason", "Unknown"));
            AnalyticsHelper.logSelectContent("WIZARD", " failed reason unknown");
            resetForm();
            showMessage(getString(2131624123));
        }
    }

    /**
     * Undoes startInstall's visibility changes so the user can change the options and start again.
     */
    private void resetForm() {
        setProgressVisible(false);
        containerPassword.setVisibility(View.VISIBLE);
        buttonStart.setVisibility(View.VISIBLE);
        containerTimezone.setVisibility(View.VISIBLE);
        textViewProgreso.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
    }

    private void scheduleTimeout() {
        final String message = getString(2131624029);
        // Goes through onProgress so the message joins the log; the bar also advances by one,
        // because the 88 passed here is not used.
        onProgress(message, 88);
        // Finish the wizard after three minutes even without a push confirmation
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelInstall();
            }
        }, 180000);
    }

    /**
     * Implemented by the host activity and called from cancelInstall.
     */
    public interface OnAsistenteCallback {
        void onDeploymentSuccess();
    }

}
