/*
 * Handles a choice in the options dialog. The chosen index becomes BaseBooksFragment's static
 * defaultStyle, and the filter is applied to all books. After the dialog is dismissed, the chosen
 * index is applied and the screen is tracked.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {

    final LibraryFragment owner;

    OptionClickListener(LibraryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        BaseBooksFragment.defaultStyle = whichButton;
        owner.applySortFilterToAll();
        dialog.dismiss();
        owner.applySortFilter(whichButton);
        owner.trackScreen();
    }
}
