/*
 * Callback with one outcome, run when a simple dialog is confirmed.
 */
package com.ralvanix.rhc_free2.interfaces;

public interface CustomSimpleDialogInterface {
    void onConfirm();
}
