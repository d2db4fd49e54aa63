/*
 * Base activity that tracks whether the screen may show UI, and sends errors, dialogs and toasts
 * through that check. The active flag is raised in onCreate, onStart, onResume and
 * onActivityResult and lowered in onPause and onSaveInstanceState. Each dialog and toast endpoint
 * returns without showing anything while the flag is false. showErrorWithCallback maps a throwable
 * to a title and message, logs it, then hands off to showMaterialDialog. The show...Res and
 * show...Dialog overloads resolve string resources and default buttons, then feed into
 * showDialogWithButtonCallback or showConfirmDialog.
 */
package com.ralvanix.rhc_free2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;
import com.ralvanix.rhc_free2.pojos.events.EventFake;
import com.ralvanix.rhc_free2.utils.Global;
import com.ralvanix.rhc_free2.utils.Rlog;

import icepick.Icepick;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class Base1Activity extends AppCompatActivity {

    /**
     * Uses the runtime subclass's full name, so log lines name the concrete screen.
     */
    protected final String logTag = this.getClass().getName();
    protected boolean active;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        active = true;

        // Restores any state saved by Icepick in onSaveInstanceState. On first launch
        // savedInstanceState is null.
        Icepick.restoreInstanceState(this, savedInstanceState);


        App.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after inflation so ButterKnife can find the views. A subclass that
        // overrides setContentView and calls super gets its fields bound before its own setup.
        ButterKnife.bind(this);
    }




    public boolean isActive() {
        return active;
    }

    public void showError(Throwable error) {
        showErrorWithCallback(error, null);
    }

    public void showErrorWithCallback(Throwable error, CustomSimpleDialogInterface csdi) {
        // Logs the raw message first. It can be null for throwables built without one, and the
        // same null then becomes the default dialog text.
        Rlog.logError(logTag, error.getMessage());

        String errorDescription = error.getMessage();
        String errorTitle = getString(2131624111);

        try {
            // The class must be exactly RetrofitError; a subclass skips this branch and keeps the
            // generic title and raw message.
            if (error.getClass().equals(RetrofitError.class)) {
                RetrofitError e = (RetrofitError) error;


                Throwable cause = e.getCause();
                // A failed DNS lookup and a refused or timed-out connection get separate messages
                // but share the same network title.
                if (cause instanceof UnknownHostException) {
                    errorDescription = getString(2131624119);
                    errorTitle = getString(2131624117);
                } else if (cause instanceof ConnectException || cause instanceof SocketTimeoutException || cause instanceof InterruptedIOException) {
                    errorDescription = getString(2131624116);
                    errorTitle = getString(2131624117);
                } else {

                    // With no HTTP response the generic message is used. A response with a status
                    // other than 401 or 500 keeps the raw message and the default title.
                    Response response = e.getResponse();
                    if (response != null) {

                        if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            errorDescription = getString(2131624114);
                            errorTitle = getString(2131624115);
                        } else if (response.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            errorTitle = getString(2131624113);
                            if (Global.debugMode) {
                                // Only debug builds show the raw 500 response body. If reading it
                                // throws, the catch below replaces the description with that
                                // exception's message.
                                errorDescription = readResponseBody(response);
                            } else {
                                errorDescription = getString(2131624123);
                            }
                        }

                    } else {
                        errorDescription = getString(2131624123);
                    }


                }

            }
        } catch (Exception e) {

            // An exception thrown while building the message replaces the description with its own
            // message, and the title set so far is kept.
            errorDescription = e.getMessage();
            Rlog.logException(logTag, e);

            if (!Global.debugMode) {
                Crashlytics.logException(e);
            }


        }

        // The original error is reported on every release-mode call, including when the message
        // mapping above failed, in which case both exceptions are sent.
        if (!Global.debugMode) {
            Crashlytics.logException(error);
        }


        showMaterialDialog(csdi, errorDescription, errorTitle);
    }


    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // Registering in onStart and unregistering in onStop keeps the two calls paired, so events
        // arrive only while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventFake event) {

    }


    public void showMaterialDialog(final CustomSimpleDialogInterface csdi, String msg, String title) {
        // Also skips when the activity is finishing, because building a dialog on a closing window
        // can crash.
        if (isFinishing() || !active) return;



        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(msg)
                .icon(getResources().getDrawable(2131165355))
                .positiveText(android.R.string.ok)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (csdi != null) csdi.onConfirm();
                    }
                });

        builder.title(title)
                .show();
    }

    public void showConfirmDialogRes(int title, int msg, CustomConfirmDialogInterface ccdi) {
        showConfirmDialogResButtons(title, msg, android.R.string.ok, android.R.string.cancel, ccdi);
    }

    protected void showConfirmDialogResButtons(int title, int msg, int positiveButton, int negativeButton, CustomConfirmDialogInterface ccdi) {
        showConfirmDialog(getString(title), getString(msg), getString(positiveButton), getString(negativeButton), ccdi);
    }

    protected void showConfirmDialog(String title, String msg, String positiveButton, String negativeButton, final CustomConfirmDialogInterface ccdi) {
        // Unlike showMaterialDialog, this checks only the active flag and not isFinishing.
        if (!active) return;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.typeface("Roboto-Medium.ttf", "Roboto-Light.ttf")
                .title(title)
                .icon(getResources().getDrawable(2131165355))
                .positiveText(positiveButton)
                .negativeText(negativeButton)
                .cancelable(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (ccdi != null) ccdi.onCancel();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (ccdi != null) ccdi.onConfirm();
                    }
                });

        builder.content(msg)
                .show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is lowered before saving state, so no dialog or toast starts once state has
        // been saved.
        active = false;
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    public void showErrorToastRes(int resId) {
        showErrorToast(getString(resId));
    }

    public void showErrorToast(String message) {
        if (!active) return;

        SuperActivityToast.create(this, new Style(), Style.TYPE_STANDARD)
                .setText(message)
                .setDuration(Style.DURATION_LONG)
                .setFrame(Style.FRAME_STANDARD)
                .setColor(getResources().getColor(2131034250))
                .setAnimations(Style.ANIMATIONS_POP)
                .show();
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are delivered before onResume, so raising the flag here lets result handlers
        // show dialogs without them being dropped.
        active = true;
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void showMessageDialog(String msg) {
        // The empty title leaves a message-only dialog.
        showMaterialDialog(null, msg, "");
    }

    /**
     * Reads the error body in 1024-byte chunks until read returns -1, closing the stream in
     * finally. An IOException reaches the caller's catch in showErrorWithCallback.
     */
    private String readResponseBody(Response response) throws IOException {

        InputStream is = response.getBody().in();
        int count;
        StringBuilder sb = new StringBuilder();

        byte[] buffer = new byte[1024];

        try {
            while ((count = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, count));
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    protected void showSimpleDialogRes(int title, int msg, int button) {
        showSimpleDialogWithButton(getString(title), getString(msg), getString(button));
    }

    protected void showSimpleDialogResCallback(int title, int msg, int button, CustomSimpleDialogInterface csdi) {
        showDialogWithButtonCallback(getString(title), getString(msg), getString(button), csdi);
    }

    protected void showSimpleDialog(String title, String msg) {
        showDialogWithButtonCallback(title, msg, getString(android.R.string.ok), null);
    }

    protected void showSimpleDialogWithButton(String title, String msg, String button) {
        showDialogWithButtonCallback(title, msg, button, null);
    }

    protected void showDialogWithCallback(final String title, final String msg, final CustomSimpleDialogInterface csdi) {
        showDialogWithButtonCallback(title, msg, getString(android.R.string.ok), csdi);
    }

    public void showSimpleDialogResWithCallback(int title, int msg, CustomSimpleDialogInterface csdi) {
        showSimpleDialogResCallback(title, msg, android.R.string.ok, csdi);
    }

    protected void showDialogWithButtonCallback(final String title, final String msg, String button, final CustomSimpleDialogInterface csdi) {

        if (!active) return;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title)
                .icon(getResources().getDrawable(2131165355))
                .positiveText(button)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (csdi != null) csdi.onConfirm();
                    }
                });

        builder.content(msg)
                .show();
    }

    public void showInfoToast(String message) {
        if (!active) return;

        SuperActivityToast.create(this, new Style(), Style.TYPE_STANDARD)
                .setText(message)
                .setDuration(4500)
                .setFrame(Style.FRAME_STANDARD)
                .setColor(getResources().getColor(2131034262))
                .setAnimations(Style.ANIMATIONS_POP)
                .show();

    }

    public void showInfoToastRes(int resId) {
        showInfoToast(getString(resId));
    }


}
