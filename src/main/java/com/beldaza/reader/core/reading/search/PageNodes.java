/*
 * Per-chapter cache of parsed node trees, indexed by a chapter's resource index and sized to the
 * book's chapter count when built. Unparsed slots hold null, and an index outside that count
 * throws.
 */
package com.beldaza.reader.core.reading.search;

import android.content.Context;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.util.html.NodeTree;

public class PageNodes {
    protected Context context;
    protected NodeTree[] nodes;

    public PageNodes(Context context, Book book) {
        this.context = context;
        this.nodes = new NodeTree[book.getDownloadState().getChapterCount()];
    }

    public NodeTree getNode(int i) {
        return this.nodes[i];
    }

    public void setNode(int i, NodeTree nodeTree) {
        this.nodes[i] = nodeTree;
    }
}
