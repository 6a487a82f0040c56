package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Category;

import java.util.ArrayList;

/**
 * Host callbacks for taps inside a store layout.
 */
public interface StoreLayoutInteractionListener {
    void onLayoutTitleClicked(Category layoutItem);

    /**
     * position indexes into books.
     */
    void onBookClicked(Book book, ArrayList<Book> books, int position);
}
