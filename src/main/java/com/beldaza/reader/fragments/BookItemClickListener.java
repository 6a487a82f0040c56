/*
 * Forwards a tap on a library row or grid cell to the host's onBookClick, passing the Book at that
 * adapter position. The tap has no effect while the fragment has no listener, for example after
 * onDetach.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.beldaza.reader.core.model.Book;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final LibraryBooksFragment outer;

    BookItemClickListener(LibraryBooksFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (outer.listener != null) {
            ListAdapter adapter = outer.currentListView.getAdapter();
            Book book = (Book) adapter.getItem(position);
            outer.listener.onBookClick(book);
        }
    }
}
