package com.beldaza.reader.fragments;

/**
 * ReadingBookFragment card click listener.
 */
public interface BookCardListener {
    /**
     * This is called when a tapped book is still downloading.
     */
    void onBookUnavailable();
}
