/*
 * Runs when the rating dialog appears and gives both buttons their click handlers. It holds the
 * fragment, dialog and bar so those handlers can reach the ISBN, the current progress and the host
 * activity.
 */
package com.beldaza.reader.core.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RatingBar;

class ShowDialogListener implements DialogInterface.OnShowListener {
	final RatingDialogFragment fragment;
	final AlertDialog dialog;
	final RatingBar ratingBar;
	
	ShowDialogListener(RatingDialogFragment fragment, AlertDialog dialog, RatingBar ratingBar) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.ratingBar = ratingBar;
	}
	
	@Override
	public void onShow(DialogInterface dialogInterface) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // These View click listeners replace the dialog's own button handling, so dismissal is
        // left to the new listeners and to the submit path.
        positiveButton.setOnClickListener(new SubmitClickListener(this, dialogInterface));
        negativeButton.setOnClickListener(new CancelClickListener(this,dialogInterface));
	}
}
