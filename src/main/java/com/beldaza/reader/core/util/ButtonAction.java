/*
 * A dialog click listener that runs an optional Runnable; with a null action the button only
 * closes the dialog, as AlertDialog buttons dismiss after their listener.
 */
package com.beldaza.reader.core.util;

import android.content.DialogInterface;

/**
 * A dialog button that runs its action, if it has one; the dialog then closes.
 */
class ButtonAction implements DialogInterface.OnClickListener {
    private final Runnable action;

    ButtonAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }
}
