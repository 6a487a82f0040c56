/*
 * Handles the rating dialog's negative button. It dismisses the dialog, records that the user has
 * rated, and puts an EpubReaderActivity host into its loading state.
 */
package com.beldaza.reader.core.components;

import android.content.DialogInterface;
import android.view.View;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.ReaderPreferences;

class CancelClickListener implements View.OnClickListener{
	
	final DialogInterface dialog;
	final ShowDialogListener showListener;

	CancelClickListener(ShowDialogListener showListener, DialogInterface dialog) {
		this.showListener = showListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		 dialog.dismiss();
	     // Cancel sets the rated flag just as submitting does, so either button marks the rating
	     // prompt as handled.
	     ReaderPreferences.setRated(true, showListener.fragment.getActivity());
         if(showListener.fragment.activity instanceof EpubReaderActivity) {
             ((EpubReaderActivity)showListener.fragment.activity).setLoading(true);
         }
		
	}
	
}
