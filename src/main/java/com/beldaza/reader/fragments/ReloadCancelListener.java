/*
 * When the dialog it is attached to is cancelled, it calls the library fragment's trackScreen, the
 * same action DialogCancelListener takes.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class ReloadCancelListener implements DialogInterface.OnCancelListener {

    final LibraryFragment owner;

    ReloadCancelListener(LibraryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.trackScreen();
    }
}
