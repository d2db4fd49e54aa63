/*
 * UI feedback operations a screen offers: dialogs, plain messages, errors, toasts, progress and
 * dismissal. Methods ending in Res take Android resource ids instead of text. The two dialog
 * methods report the user's choice through the callback passed to them, so the caller's reaction
 * runs inside that callback rather than after the call returns.
 */
package com.ralvanix.rhc_free2.mvp;

import com.ralvanix.rhc_free2.interfaces.CustomConfirmDialogInterface;
import com.ralvanix.rhc_free2.interfaces.CustomSimpleDialogInterface;

public interface BaseView {

    void showConfirmDialogRes(int tituloRes, int mensajeRes, CustomConfirmDialogInterface callback);

    void showSimpleDialogResWithCallback(int tituloRes, int mensajeRes, CustomSimpleDialogInterface callback);

    void showMessage(String message);

    void showError(Throwable error);

    void showInfoToast(String message);

    void showErrorToastRes(int messageRes);

    void showMessageDialog(String message);

    void showInfoToastRes(int messageRes);

    void hideProgress();

    void showProgress();

    void dismissDialog();
}
