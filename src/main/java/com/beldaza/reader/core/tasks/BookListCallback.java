/*
 * Receives a loaded list, or a failure signal from a list load.
 */
package com.beldaza.reader.core.tasks;

import java.util.ArrayList;

public interface BookListCallback {
    void onBookListFailed();

    void onBookListLoaded(ArrayList books);
}
