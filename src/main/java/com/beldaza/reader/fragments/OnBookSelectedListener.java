/*
 * Contract the host implements to receive a tapped book or a request for a new search.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

import java.util.ArrayList;

public interface OnBookSelectedListener {

  void onBookClicked(Book book, ArrayList books, int selectedBookPosition);

  void onSearchRequested(String query);
}
