/*
 * Receives a loaded book rating, or a failure signal.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.BookRating;

public interface ItemCallback {
    void onItemFailed();

    void onItemLoaded(BookRating bookRating);
}
