/*
 * Runnable that carries one book and, when run, asks the viewer activity to exit with that book.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import com.beldaza.reader.core.model.Book;

class OpenBookRunnable implements Runnable {
    final BaseViewerActivity activity;
    final Book book;

    OpenBookRunnable(BaseViewerActivity activity, Book book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void run() {
        activity.exitWithBook(book);
    }
}
