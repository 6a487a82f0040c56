/*
 * Search parser that never finds anything, because searchNode does nothing. Since isAsync returns
 * true, chapters already cached in PageNodes are skipped without starting a parse thread.
 */
package com.beldaza.reader.core.reading.search;

import android.content.Context;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.util.html.Node;

public class EmptySearchParser extends SearchParser {
    public EmptySearchParser(Context context, BookAccess book, EpubReaderActivity activity, PageNodes pageNodes) {
        super(context, book, activity, pageNodes);
    }

    public boolean isAsync() {
        return true;
    }

    protected void searchNode(Node node, SearchResult searchResult) {
    }
}
