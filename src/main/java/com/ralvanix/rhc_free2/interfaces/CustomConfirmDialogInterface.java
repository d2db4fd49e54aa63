/*
 * Callback for a confirm dialog with two outcomes, confirm or cancel.
 */
package com.ralvanix.rhc_free2.interfaces;

public interface CustomConfirmDialogInterface {
    void onConfirm();

    void onCancel();
}
