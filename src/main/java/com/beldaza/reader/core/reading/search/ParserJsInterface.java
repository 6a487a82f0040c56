/*
 * Receives a chapter's DOM from JavaScript running in the parser's hidden WebView, where it is
 * exposed as "Android", and rebuilds it as a NodeTree. The script must call addDocumentAndBody
 * first, which sets the root and the current node. Each add call attaches a child under the
 * current node and descends into it, and gotoParent climbs back. finishParse hands the finished
 * tree to SearchParser.onDocumentParsed on the calling thread.
 */
package com.beldaza.reader.core.reading.search;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.beldaza.reader.core.util.html.LabelNode;
import com.beldaza.reader.core.util.html.NamedNode;
import com.beldaza.reader.core.util.html.Node;
import com.beldaza.reader.core.util.html.NodeTree;
import com.beldaza.reader.core.util.html.TaggedNode;

public class ParserJsInterface {
    protected Context context;
    protected Node currentNode;
    protected SearchParser parser;
    protected NodeTree rootNode;

    public ParserJsInterface(Context context, SearchParser parser) {
        this.context = context;
        this.parser = parser;
    }

    @JavascriptInterface
    public void logCat(String str) {
        Log.v("PopupSearchHTMLParserJSInterface", str);
    }

    @JavascriptInterface
    public void toast(String str) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.context, str, 1).show();
    }

    @JavascriptInterface
    public void addDocumentAndBody(String str) {
        this.rootNode = new NodeTree();
        NamedNode namedNode = new NamedNode("body", str);
        this.rootNode.setRoot(namedNode);
        this.currentNode = namedNode;
    }

    @JavascriptInterface
    private void appendNode(Node node) {
        this.currentNode.addChild(node);
        // Every added node becomes the current node, text nodes included. The script must
        // therefore call gotoParent after each one, even after leaves.
        this.currentNode = node;
        // Yields after each node so other threads get time during long parses.
        Thread.yield();
    }

    @JavascriptInterface
    public void addElement(String str, String str2) {
        appendNode(new NamedNode(str, str2));
    }

    @JavascriptInterface
    public void addNodeOther(int i, String str) {
        appendNode(new TaggedNode(i, str));
    }

    @JavascriptInterface
    public void addTextNode(String str) {
        appendNode(new LabelNode(str));
    }

    @JavascriptInterface
    public void gotoParent() {
        this.currentNode = this.currentNode.getParent();
    }

    @JavascriptInterface
    public void finishParse() {
        // Matching runs on the JavaScript bridge thread, not the UI thread. The parser posts its
        // result back itself.
        this.parser.onDocumentParsed(this.rootNode);
    }
}
