/*
 * Deferred download of a book: it holds the book, the context, the ready listener and the download
 * callback, and when run it hands all of them to Book.queueDownload. It can be passed as a
 * Runnable to a dialog button.
 */
package com.beldaza.reader.core.model;

import android.content.Context;

import com.beldaza.reader.core.download.DownloadCallback;

/**
 * "Download anyway" of the mobile-data warning: queues the download without asking again.
 */
class ContinueDownloadAction implements Runnable {
    final Book book;
    final Context context;
    final BookReadyListener bookReadyListener;
    final DownloadCallback callback;

    ContinueDownloadAction(Book book, Context context, BookReadyListener bookReadyListener, DownloadCallback callback) {
        this.book = book;
        this.context = context;
        this.bookReadyListener = bookReadyListener;
        this.callback = callback;
    }

    @Override
    public void run() {
        book.queueDownload(context, bookReadyListener, callback);
    }
}
