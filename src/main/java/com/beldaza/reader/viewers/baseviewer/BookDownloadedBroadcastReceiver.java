package com.beldaza.reader.viewers.baseviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldaza.reader.core.model.Book;

/**
 * Listens for the Book downloaded broadcast event.
 * If listener is set, notifies it about the downloaded book.
 */
public class BookDownloadedBroadcastReceiver extends BroadcastReceiver {

  /**
   * May be null, since the constructor stores whatever it is given.
   */
  private BookDownloadListener listener;

  public BookDownloadedBroadcastReceiver(BookDownloadListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The listener check comes after getAction(), so an intent with no action throws before the
    // null listener is ever tested; a null listener simply drops every event.
    if (intent.getAction().equals("book-downloaded-event") && listener != null) {
      Bundle extras = intent.getExtras();
      // Assumes the extras carry a Book under "book-parcelable"; a missing key gives null, which
      // is passed on to the listener unchanged.
      Book book = (Book) extras.getParcelable("book-parcelable");
      listener.onBookDownloaded(book);
    }
  }
}
