/*
 * Background thread that runs the owner's matching on a chapter tree already held in PageNodes, so
 * the WebView is not used again.
 */
package com.beldaza.reader.core.reading.search;

import com.beldaza.reader.core.util.html.NodeTree;

class ParseThread extends Thread {
    final NodeTree document;
    final SearchParser owner;

    ParseThread(SearchParser searchParser, NodeTree nodeTree) {
        this.owner = searchParser;
        this.document = nodeTree;
    }

    public void run() {
        this.owner.onDocumentParsed(this.document);
    }
}
