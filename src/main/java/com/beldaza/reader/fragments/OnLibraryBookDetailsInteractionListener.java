/*
 * Host callback that receives a book's rating, keyed by its ISBN.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.BookRating;

public interface OnLibraryBookDetailsInteractionListener {
    void onBookRated(String isbn, BookRating rating);
}
