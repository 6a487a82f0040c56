/*
 * Queued task that saves the book's usage state; compareProgress adds it last, so it runs after
 * the PDF percentage and position tasks.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.model.Book;

class BookUpdate implements BookTask {
    final ReadingSync parent;
    final Book epub;

    BookUpdate(ReadingSync parent, Book epub) {
        this.parent = parent;
        this.epub = epub;
    }

    @Override
    public void run() {
        epub.saveUsageState(parent.context);
    }
}
