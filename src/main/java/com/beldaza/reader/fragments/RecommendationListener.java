/*
 * Receives the chosen recommended book together with the list it came from and its index.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

import java.util.ArrayList;

public interface RecommendationListener {
    void onBookSelected(Book book,
                        ArrayList<Book> books,
                        int book_index);
}
