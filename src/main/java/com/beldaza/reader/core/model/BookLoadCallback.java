/*
 * Refresh listener for one book load. It keeps that load's arguments and passes them back to
 * Book.setState when the refresh reports its result.
 */
package com.beldaza.reader.core.model;

import android.content.Context;

import com.beldaza.reader.core.download.DownloadCallback;
import com.beldaza.reader.core.sync.refresh.BookRefreshListener;

class BookLoadCallback implements BookRefreshListener
{
  final Book book;
  final Context context;
  final boolean retry;
  final BookReadyListener readyListener;
  final DownloadCallback downloadCallback;

  BookLoadCallback(Book book, Context context, boolean retry, BookReadyListener readyListener, DownloadCallback downloadCallback)
  {
    this.book = book;
    this.context = context;
    this.retry = retry;
    this.readyListener = readyListener;
    this.downloadCallback = downloadCallback;
  }

  @Override
  public void onUpdateResult(boolean bookChanged)
  {
    // The change notification goes out before setState runs, so listeners hear of the change
    // first.
    if(bookChanged)
      book.notifyChanged();
    book.setState(2, false, context, retry, readyListener, downloadCallback);
  }

  @Override
  public void onBookRemoved()
  {
    // A removed book gets notifyUnchanged and no setState call, so the load does not go on from
    // here.
    book.notifyUnchanged();
  }
}
