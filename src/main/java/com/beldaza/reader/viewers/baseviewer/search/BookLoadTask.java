/*
 * When run, builds and starts the search parser for the open book. It uses an EmptySearchParser in
 * EPUB mode and a TextSearchParser over bookPath otherwise. The parser is stored in the fragment's
 * searchTask so a later result tap can stop it, and a TocLoadCallback is attached before parsing
 * starts so no result is missed.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.support.v7.app.AppCompatActivity;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.reading.search.EmptySearchParser;
import com.beldaza.reader.core.reading.search.TextSearchParser;
import com.beldaza.reader.core.reading.search.PageNodes;

class BookLoadTask implements Runnable
{
    final ViewerSearchFragment owner;
    final boolean epubMode;
    final String bookPath;

    BookLoadTask(ViewerSearchFragment owner, boolean epubMode, String filename)
    {
        this.owner = owner;
        this.epubMode = epubMode;
        this.bookPath = filename;
    }

    @Override
    public void run()
    {
        AppCompatActivity context = owner.activity;
        // owner.activity must be an EpubReaderActivity, because the same object serves both as the
        // plain context and as the reader.
        EpubReaderActivity activity = (EpubReaderActivity) owner.activity;
        BookAccess book = AccountManager.getInstance().getBook().getDownloadState();

        if (epubMode)
            owner.searchTask = new EmptySearchParser(context, book, activity, new PageNodes(context, activity.getBook()));
        else
        {
            owner.searchTask = new TextSearchParser(context, book, activity, bookPath, new PageNodes(context, activity.getBook()));
        }

        owner.searchTask.setListener(new TocLoadCallback(this));
        owner.searchTask.startParsing();
    }
}
