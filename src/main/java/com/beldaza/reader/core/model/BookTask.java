/*
 * Pairs a book with a Runnable whose run body is empty.
 */
package com.beldaza.reader.core.model;

class BookTask implements Runnable {

    final Book book;

    BookTask(Book book)
    {
        this.book = book;
    }

    @Override
    public void run()
    {
    }
}
