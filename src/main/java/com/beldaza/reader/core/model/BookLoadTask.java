/*
 * Captures a book, a context, a ready listener and a download callback so that
 * Book.requestDownload can run as a Runnable. run passes the four captured values on unchanged.
 */
package com.beldaza.reader.core.model;

import android.content.Context;

import com.beldaza.reader.core.download.DownloadCallback;

class BookLoadTask implements Runnable {
    final Book book;
    final Context context;
    final BookReadyListener readyListener;
    final DownloadCallback callback;

    BookLoadTask(Book book, Context context, BookReadyListener readyListener, DownloadCallback callback) {
        this.book = book;
        this.context = context;
        this.readyListener = readyListener;
        this.callback = callback;
    }

    public void run() {
        book.requestDownload(context, readyListener, callback);
    }

}
