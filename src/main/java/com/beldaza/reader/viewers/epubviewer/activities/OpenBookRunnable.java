/*
 * Runnable holding a book and an activity; running it asks the reader view's epub reader activity
 * to open that book.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import com.beldaza.reader.core.model.Book;

class OpenBookRunnable implements Runnable {

  final EpubActivity activity;

  final Book book;

  OpenBookRunnable(EpubActivity activity, Book book) {
    this.activity = activity;
    this.book = book;
  }

  @Override
  public void run() {
    this.activity.getReaderView().getEpubReaderActivity().openBook(book);
  }

}
