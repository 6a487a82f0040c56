/*
 * Reports the outcome of a rating submission with a long toast and then closes the dialog.
 */
package com.beldaza.reader.core.components;

import android.content.DialogInterface;
import android.widget.Toast;

import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.tasks.CheckCallback;

class RatingSubmitHandler implements CheckCallback {
	
	final RatingDialogFragment fragment;
	final DialogInterface dialog;

	RatingSubmitHandler(RatingDialogFragment fragment, DialogInterface dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onCheckResult(boolean result) {
		// A completed check with a false result gets the not-ok message, and a true result gets
		// the ok message.
		if (!result) {
            Toast.makeText(fragment.activity,
                    StringResources.dialog_rating_rate_nok, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(fragment.activity,
                    StringResources.dialog_rating_rate_ok, Toast.LENGTH_LONG)
                    .show();
        }
        // The dialog is dismissed in every outcome, so when a request was sent it closes only
        // after the result arrives.
        if (dialog != null) {
            dialog.dismiss();
        }		
	}

	@Override
	public void onCheckFailed() {
		// This is the no-connection message, separate from the not-ok message that onCheckResult
		// shows for a false result.
		Toast.makeText(fragment.activity,
                StringResources.dialog_rating_rate_nok_noconnection, Toast.LENGTH_LONG)
                .show();
        if (dialog != null) {
            dialog.dismiss();
        }		
	}
	
}
