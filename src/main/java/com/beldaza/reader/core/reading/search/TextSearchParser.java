/*
 * Finds a search term in a chapter by walking its NodeTree depth-first and testing each text
 * node's accent-stripped label with indexOf. Text inside script or style elements is skipped, and
 * text whose parent isn't a NamedNode is never tested. Each text node adds at most its first hit.
 */
package com.beldaza.reader.core.reading.search;

import android.content.Context;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.util.TextSearchUtil;
import com.beldaza.reader.core.util.html.LabelNode;
import com.beldaza.reader.core.util.html.NamedNode;
import com.beldaza.reader.core.util.html.Node;

import java.util.LinkedList;

public class TextSearchParser extends SearchParser {
    protected String term;

    public TextSearchParser(Context context, BookAccess book, EpubReaderActivity activity, String term, PageNodes
            pageNodes) {
        super(context, book, activity, pageNodes);
        this.term = term;
    }

    public boolean isAsync() {
        // False makes cached chapters be rescanned on a ParseThread, so a new term is searched
        // even in chapters parsed before.
        return false;
    }

    protected void searchNode(Node node, SearchResult searchResult) {
        if (!isStopped()) {
            // Yields on every node so a long walk doesn't starve other threads.
            Thread.yield();
            Node parent;
            if (node instanceof LabelNode) {
                parent = node.getParent();
                if (parent instanceof NamedNode) {
                    String name = ((NamedNode) parent).getName();
                    if ("script".equals(name) || "style".equals(name)) {
                        return;
                    } else {
                        LabelNode labelNode = (LabelNode) node;
                        String label = labelNode.getLabel();
                        // Only the label goes through stripAccents, and the term is used as given.
                        // A term found at 5 with length 3 is stored as start 5, end 8.
                        int indexOf = TextSearchUtil.stripAccents(label).indexOf(this.term);
                        if (indexOf != -1) {
                            searchResult.addMatch(labelNode, indexOf, this.term.length() + indexOf, label);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            LinkedList children = node.getChildren();
            if (children != null) {
                for (Node node2 : (LinkedList<Node>) children) {
                    // stopped is rechecked between siblings, so a stop ends the walk without
                    // visiting the remaining nodes.
                    if (!isStopped()) {
                        searchNode(node2, searchResult);
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
