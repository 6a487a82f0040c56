// Walks the chapter's document and hands its tree to the search parser (window.Android): every
// node is added and then left with gotoParent, so the parser's cursor follows the walk.
function EpubReaderParseHTMLDoc() {}

EpubReaderParseHTMLDoc.prototype.parse = function () {
    var android = window.Android;
    android.addDocumentAndBody(document.body.id || "");
    var children = document.body.childNodes;
    for (var i = 0; i < children.length; i++) {
        this.walk(android, children[i]);
    }
    android.finishParse();
};

EpubReaderParseHTMLDoc.prototype.walk = function (android, node) {
    if (node.nodeType === 1) {
        if (node.tagName === "SCRIPT" || node.tagName === "STYLE") {
            return;
        }
        android.addElement(node.tagName.toLowerCase(), node.id || "");
        for (var i = 0; i < node.childNodes.length; i++) {
            this.walk(android, node.childNodes[i]);
        }
    } else if (node.nodeType === 3) {
        android.addTextNode(node.nodeValue);
    } else {
        android.addNodeOther(node.nodeType, node.nodeValue || "");
    }
    android.gotoParent();
};
