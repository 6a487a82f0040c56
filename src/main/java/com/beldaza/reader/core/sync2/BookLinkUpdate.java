/*
 * Queued task that saves the book's usage state; compareReadingPoint adds it last, so it runs
 * after the other EPUB reading-point tasks.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.model.Book;

class BookLinkUpdate implements BookTask{
    final ReadingSync parent;
    final Book book;

    BookLinkUpdate(ReadingSync parent, Book book) {
        this.parent = parent;
        this.book = book;
    }

    @Override
    public void run() {
        book.saveUsageState(parent.context);
    }
}
