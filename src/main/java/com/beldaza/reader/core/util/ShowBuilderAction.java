/*
 * A Runnable that creates a new dialog from the builder on every run and shows it through
 * ShowDialogAction with the same cancelable flag.
 */
package com.beldaza.reader.core.util;

import android.app.AlertDialog;

/**
 * Shows the dialog of a builder on the UI thread; cancelable decides whether a touch outside
 * closes it.
 */
class ShowBuilderAction implements Runnable {
    private final AlertDialog.Builder builder;
    private final boolean cancelable;

    ShowBuilderAction(AlertDialog.Builder builder, boolean cancelable) {
        this.builder = builder;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        new ShowDialogAction(builder.create(), cancelable).run();
    }
}
