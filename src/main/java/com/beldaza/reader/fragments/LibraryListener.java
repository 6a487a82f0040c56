package com.beldaza.reader.fragments;

/**
 * Receives title choices, refresh requests, list changes and the way to the store from the library.
 */
public interface LibraryListener {

    void onTitleChosen(String title);

    void onRefreshRequested();

    void onListChanged();

    /** The library has no books: the host takes the user to the store. */
    void reload();
}
