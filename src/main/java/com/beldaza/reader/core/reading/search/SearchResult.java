/*
 * Holds one chapter's parsed tree and the matches searchNode found in it. addMatch appends in call
 * order, and SearchParser caches the tree only when this list isn't empty.
 */
package com.beldaza.reader.core.reading.search;

import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.util.html.LabelNode;
import com.beldaza.reader.core.util.html.NodeTree;

import java.util.LinkedList;

public class SearchResult {
    protected Section chapter;
    protected NodeTree document;
    /**
     * Raw list of SearchMatch in the order found, so callers cast each element.
     */
    protected LinkedList matches = new LinkedList();
    protected SearchParser parser;

    public SearchResult(SearchParser searchParser, Section section, NodeTree nodeTree) {
        this.parser = searchParser;
        this.chapter = section;
        this.document = nodeTree;
    }

    public Section getChapter() {
        return this.chapter;
    }

    public void addMatch(LabelNode labelNode, int i, int i2, String str) {
        // Both owner and result point back to this object.
        SearchMatch searchMatch = new SearchMatch(this);
        searchMatch.result = this;
        searchMatch.textNode = labelNode;
        searchMatch.start = i;
        searchMatch.end = i2;
        searchMatch.matchedText = str;
        this.matches.add(searchMatch);
    }

    public NodeTree getDocument() {
        return this.document;
    }

    public LinkedList getMatches() {
        return this.matches;
    }

    /**
     * Returns the same tree as getDocument.
     */
    public NodeTree getPageDocument() {
        return this.document;
    }
}
