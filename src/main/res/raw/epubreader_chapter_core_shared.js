// Shared part of the chapter scripts: the bridge, text node numbering, ranges and markers.
// Text nodes are numbered in document order. A place in the chapter is a text node's path, "/0"
// (the body) and its child positions from there, and a character offset in that node, both as the
// chapter was loaded: the pieces that marks split a node into keep its path and their offset in it.
function EpubReaderShared() {}

EpubReaderShared.prototype.bridge = function () {
    return window.bqReaderBridge;
};

EpubReaderShared.prototype.numberNodes = function () {
    this.nodes = [];
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var node;
    while ((node = walker.nextNode())) {
        if (node.nodeValue.replace(/\s+/g, "").length > 0 && !this.isAux(node)) {
            if (node.bqPath === undefined) {
                node.bqPath = this.pathOf(node);
                node.bqBase = 0;
            }
            this.nodes.push(node);
        }
    }
};

EpubReaderShared.prototype.isAux = function (node) {
    for (var n = node.parentNode; n && n.getAttribute; n = n.parentNode) {
        if ((n.id || "").indexOf("bq_reader_aux") === 0) {
            return true;
        }
    }
    return false;
};

EpubReaderShared.prototype.nodeId = function (node) {
    for (var i = 0; i < this.nodes.length; i++) {
        if (this.nodes[i] === node) {
            return i;
        }
    }
    return -1;
};

EpubReaderShared.prototype.pathOf = function (node) {
    var path = "";
    for (; node !== document.body; node = node.parentNode) {
        path = "/" + Array.prototype.indexOf.call(node.parentNode.childNodes, node) + path;
    }
    return "/0" + path;
};

// The text node that holds the place, and the offset in that node, or null.
EpubReaderShared.prototype.find = function (path, offset) {
    var found = null;
    for (var i = 0; i < this.nodes.length; i++) {
        var node = this.nodes[i];
        if (node.bqPath === String(path) && (!found || node.bqBase <= offset)) {
            found = node;
        }
    }
    return found && {node: found, offset: Math.min(Math.max(0, offset - found.bqBase), found.length)};
};

EpubReaderShared.prototype.rangeOf = function (startPath, startOffset, endPath, endOffset) {
    var start = this.find(startPath, startOffset);
    var end = this.find(endPath, endOffset);
    if (!start || !end) {
        return null;
    }
    var range = document.createRange();
    range.setStart(start.node, start.offset);
    range.setEnd(end.node, end.offset);
    return range;
};

// Wraps every text piece of the range in a span marked with the id; returns the first span.
EpubReaderShared.prototype.markRange = function (range, id, className, color) {
    var first = null;
    var startIndex = this.nodeId(range.startContainer);
    var endIndex = this.nodeId(range.endContainer);
    for (var i = endIndex; i >= startIndex && i >= 0; i--) {
        var node = this.nodes[i];
        var from = (i === startIndex) ? range.startOffset : 0;
        var to = (i === endIndex) ? range.endOffset : node.length;
        if (to <= from) {
            continue;
        }
        var piece = node.splitText(from);
        var rest = piece.splitText(to - from);
        piece.bqPath = rest.bqPath = node.bqPath;
        piece.bqBase = node.bqBase + from;
        rest.bqBase = node.bqBase + to;
        var span = document.createElement("span");
        span.className = className;
        span.setAttribute("data-bq-id", id);
        if (color) {
            span.style.backgroundColor = color;
        }
        piece.parentNode.replaceChild(span, piece);
        span.appendChild(piece);
        first = span;
    }
    this.numberNodesKeepingOrder();
    return first;
};

// Splitting changes the nodes, so they are numbered again.
EpubReaderShared.prototype.numberNodesKeepingOrder = function () {
    document.body.normalize();
    this.numberNodes();
};

EpubReaderShared.prototype.removeMarks = function (id) {
    var spans = document.querySelectorAll("span[data-bq-id='" + id + "']");
    for (var i = 0; i < spans.length; i++) {
        var span = spans[i];
        while (span.firstChild) {
            span.parentNode.insertBefore(span.firstChild, span);
        }
        span.parentNode.removeChild(span);
    }
    this.numberNodesKeepingOrder();
};

EpubReaderShared.prototype.replaceStyleElement = function (id, css) {
    var style = document.getElementById(id);
    if (!style) {
        style = document.createElement("style");
        style.id = id;
        document.head.appendChild(style);
    }
    style.textContent = css;
};

EpubReaderShared.prototype.updateBackgroundColor = function (color) {
    document.documentElement.style.backgroundColor = color || "";
    document.body.style.backgroundColor = color || "";
    document.body.style.color = (color === "black") ? "#dddddd" : "";
};
