/*
 * When the dialog it is attached to is cancelled, it calls the library fragment's trackScreen, as
 * ReloadCancelListener does.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final LibraryFragment owner;

    DialogCancelListener(LibraryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.trackScreen();
    }

}
