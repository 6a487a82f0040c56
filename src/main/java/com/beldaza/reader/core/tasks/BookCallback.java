/*
 * Receives a loaded book, or onBitmapFailed when the load failed.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.Book;

public interface BookCallback {
    void onBitmapFailed();

    void onBookLoaded(Book book);
}
