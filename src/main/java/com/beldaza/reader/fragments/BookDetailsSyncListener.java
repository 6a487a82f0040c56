/*
 * Callback for a book's rating load. On success it stores the loaded rating as the fragment's last
 * progress and shows it on the user rating bar; on success or failure it re-enables the bar.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.tasks.ItemCallback;

class BookDetailsSyncListener implements ItemCallback {
    final LibraryBookDetailsFragment outer;

    BookDetailsSyncListener(LibraryBookDetailsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemLoaded(BookRating result) {
        outer.lastRatingProgress = result.getRating();
        outer.userRatingBar.setProgress(result.getRating());
        outer.userRatingBar.setEnabled(true);
    }

    @Override
    public void onItemFailed() {
        outer.userRatingBar.setEnabled(true);
    }
}
