/*
 * Handles item clicks in a store section's book grid. It passes the tapped book, a fresh copy of
 * the section's full book list and the tapped position to the layout fragment's listener.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.model.Book;

import java.util.ArrayList;
import java.util.List;

class LayoutBookClickListener implements AdapterView.OnItemClickListener {
    final StoreLayoutDisplayFragment fragment;
    final List<Book> items;

    LayoutBookClickListener(StoreLayoutDisplayFragment fragment, List<Book> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is null when no host implements StoreLayoutInteractionListener, and the
        // click is then ignored.
        if (fragment.listener != null) {
            // The adapter holds a prefix of items, so position indexes the same book in both the
            // adapter and the copied list.
            fragment.listener.onBookClicked((Book) parent.getAdapter().getItem(position), new ArrayList<>(items), position);
        }
    }
}
