/*
 * Forwards a grid tap to the host listener with the book the adapter holds at that position, the
 * fragment's whole books list, and the same position index.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.model.Book;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

  final SearchResultsFragment owner;

  SearchResultClickListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Book book = (Book) owner.gridView.getAdapter().getItem(position);

    owner.listener.onBookClicked(book, owner.books, position);
  }
}
