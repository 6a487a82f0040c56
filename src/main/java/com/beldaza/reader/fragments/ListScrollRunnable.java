/*
 * When run, restores a books fragment's saved scroll position. A ListView gets its saved top
 * offset too, while a GridView gets only the saved item position.
 */
package com.beldaza.reader.fragments;

import android.widget.GridView;
import android.widget.ListView;

class ListScrollRunnable implements Runnable {

    final LibraryBooksFragment fragment;


    ListScrollRunnable(LibraryBooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Views of any other type are left where they are.
        if (fragment.currentListView instanceof ListView) {
            ((ListView) fragment.currentListView).setSelectionFromTop(
                    fragment.savedPosition, fragment.savedTopDistance);
        } else if (fragment.currentListView instanceof GridView) {
            fragment.currentListView.setSelection(fragment.savedPosition);
        }
    }
}
