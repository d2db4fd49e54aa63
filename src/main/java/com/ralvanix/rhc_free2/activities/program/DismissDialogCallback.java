package com.ralvanix.rhc_free2.activities.program;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless SingleButtonCallback. The private constructor leaves INSTANCE as the only object, and
 * every click is passed to ProgramsActivity.closeDialog.
 */
public final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {

    public static final DismissDialogCallback INSTANCE = new DismissDialogCallback();

    private DismissDialogCallback() {
    }

    @Override
    public final void onClick(MaterialDialog dialog,
                              DialogAction which) {
        ProgramsActivity.closeDialog(dialog, which);
    }
}
