/*
 * One hit inside a text node. start and end are offsets into the node's label, and matchedText
 * holds that node's whole label, not only the hit.
 */
package com.beldaza.reader.core.reading.search;

import com.beldaza.reader.core.util.html.LabelNode;

public class SearchMatch {
    final SearchResult owner;
    public SearchResult result;
    public int start;
    public LabelNode textNode;
    public String matchedText;
    public int end;

    public SearchMatch(SearchResult searchResult) {
        this.owner = searchResult;
    }
}
