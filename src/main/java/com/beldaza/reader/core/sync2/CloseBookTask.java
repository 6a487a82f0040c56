/*
 * Clears a book's reading ranges on close, emptying the held range list if any, then having the
 * book delete its ranges using the context.
 */
package com.beldaza.reader.core.sync2;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.ReadingRangeList;

final class CloseBookTask implements BookTask{

    final Context context;

    final ReadingRangeList downloadInfo;

    final Book book;

    CloseBookTask(ReadingRangeList downloadInfo,Book book, Context context){
        this.downloadInfo = downloadInfo;
        this.book = book;
        this.context = context;
    }

    /**
     * Runs the closing process
     */
    @Override
    public void run() {
        // A null list is skipped, but the book's own ranges are still deleted.
        if(this.downloadInfo != null)
            this.downloadInfo.clearRanges();
        this.book.deleteReadingRanges(this.context);
    }
}
