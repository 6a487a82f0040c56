/*
 * A cancel listener that runs an optional Runnable and does nothing when it is null.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Runs the cancel action of a dialog closed with back or a touch outside.
 */
class DialogCancelAction implements DialogInterface.OnCancelListener {
    private final boolean cancelable;
    private final Context context;
    private final Runnable onCancel;

    DialogCancelAction(boolean cancelable, Context context, Runnable onCancel) {
        this.cancelable = cancelable;
        this.context = context;
        this.onCancel = onCancel;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
