package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

/**
 * Public interface that every activity or fragment that contains StoreBookDetailsHostFragment must
 * implement.
 */
public interface StoreBookDetailsHostListener {
    void onBookLoaded(Book book);

    void showBook(Book book);

    void onBookSelected(Book book);

    void onSampleRequested(Book book);

    void onPremiumRequested(Book book);
}
