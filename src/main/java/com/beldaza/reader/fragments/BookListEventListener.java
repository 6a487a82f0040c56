/*
 * Callback for a book list: a tapped book with its list and position, and reaching the list end.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

import java.util.ArrayList;

public interface BookListEventListener {

  void onBookClicked(Book book, ArrayList books, int position);

  void onListEnd();
}
