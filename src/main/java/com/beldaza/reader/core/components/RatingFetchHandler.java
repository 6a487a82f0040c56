/*
 * Receives the result of the current-rating fetch and prepares the dialog's bar.
 */
package com.beldaza.reader.core.components;

import android.widget.RatingBar;

import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.tasks.ItemCallback;

class RatingFetchHandler implements ItemCallback {
	final RatingDialogFragment fragment;
	final RatingBar ratingBar;
	
	RatingFetchHandler(RatingDialogFragment fragment, RatingBar ratingBar) {
		this.fragment = fragment;
		this.ratingBar = ratingBar;
	}
	
	@Override
	public void onItemLoaded(BookRating rating) {
		// A null rating leaves currentRating at 0 and the bar at its initial progress.
		if (rating != null) {
            fragment.currentRating = rating.getRating();
            ratingBar.setProgress(rating.getRating());
        }
        // The bar is enabled on success and on failure alike, so the user can rate whenever the
        // fetch ends.
        ratingBar.setEnabled(true);
	}

	@Override
	public void onItemFailed() {
		ratingBar.setEnabled(true);	
	}
	
}
