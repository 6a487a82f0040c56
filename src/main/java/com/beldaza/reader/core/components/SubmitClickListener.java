/*
 * Handles the rating dialog's positive button by passing the ISBN and the bar's current progress
 * to submitRating.
 */
package com.beldaza.reader.core.components;

import android.content.DialogInterface;
import android.view.View;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.ReaderPreferences;

class SubmitClickListener implements View.OnClickListener{
	
	final DialogInterface dialog;
	final ShowDialogListener showListener;

	SubmitClickListener(ShowDialogListener showListener, DialogInterface dialog) {
		this.showListener = showListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		showListener.fragment.submitRating(
                showListener.fragment.isbn,
                showListener.ratingBar.getProgress(), dialog);
        // The rated flag and loading state are set as soon as submitRating returns. They do not
        // wait for the asynchronous result, so they hold even if the submission later fails.
        ReaderPreferences.setRated(true, showListener.fragment.getActivity());
        if(showListener.fragment.activity instanceof EpubReaderActivity) {
            ((EpubReaderActivity)showListener.fragment.activity).setLoading(true);
        }
	}
	
}
