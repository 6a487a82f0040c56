package com.beldaza.reader.fragments;

/**
 * Receives title choices, refresh requests and list changes from the library.
 */
public interface LibraryListener {

    void onTitleChosen(String title);

    void onRefreshRequested();

    void onListChanged();
}
