/*
 * Passes a long press on a list item to the fragment's listener as the book at that position in
 * the current adapter. It always returns true, so the press counts as handled.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.model.Book;

class BookLongClickListener implements AdapterView.OnItemLongClickListener {

    final LibraryBooksFragment fragment;

    BookLongClickListener(LibraryBooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Long presses do nothing while a search query filter is active or no listener is set.
        if (null != fragment.listener && fragment.queryFilter == null) {
            fragment.listener.onBookLongPress((Book) fragment.currentListView.getAdapter().getItem(position));
        }

        return true;
    }
}
