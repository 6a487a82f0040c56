// Shared part of the chapter scripts: the bridge, text node numbering, ranges and markers.
// Text nodes are numbered in document order; a position in the chapter is a node id and a
// character offset in that node.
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

EpubReaderShared.prototype.rangeOf = function (startId, startOffset, endId, endOffset) {
    var start = this.nodes[parseInt(startId, 10)];
    var end = this.nodes[parseInt(endId, 10)];
    if (!start || !end) {
        return null;
    }
    var range = document.createRange();
    range.setStart(start, Math.min(startOffset, start.length));
    range.setEnd(end, Math.min(endOffset, end.length));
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
        piece.splitText(to - from);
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

// Splitting changes the nodes, so ids are computed again over the unsplit text.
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
