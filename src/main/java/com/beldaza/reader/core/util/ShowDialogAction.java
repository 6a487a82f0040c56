/*
 * A Runnable that applies the touch-outside setting and then shows a dialog that is already built.
 */
package com.beldaza.reader.core.util;

import android.app.AlertDialog;

/**
 * Shows a dialog on the UI thread; cancelable decides whether a touch outside closes it.
 */
class ShowDialogAction implements Runnable {
    private final AlertDialog dialog;
    private final boolean cancelable;

    ShowDialogAction(AlertDialog dialog, boolean cancelable) {
        this.dialog = dialog;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
