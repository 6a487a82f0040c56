/*
 * Callbacks a host implements to react to book taps, long presses and category choices.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

public interface BookActionListener {
    void onBookClick(Book book);

    void onBookLongPress(Book book);

    void onCategorySelected(String category);
}
