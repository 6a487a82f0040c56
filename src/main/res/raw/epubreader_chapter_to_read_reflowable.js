// The chapter being read: pages are columns, turned by scrolling. The bridge is told the layout,
// the node at the top of the page, where bookmarks and notes are, and the user's taps and
// selections.
function EpubReaderToReadReflowable() {}
EpubReaderToReadReflowable.prototype = new EpubReaderCoreReflowable();

// A step is one screen; with two columns a screen shows two pages.
EpubReaderToReadReflowable.prototype.pageWidth = function () {
    return this.width;
};

EpubReaderToReadReflowable.prototype.onLoaded = function () {
    this.numberNodes();
    var self = this;
    document.addEventListener("click", function (e) { self.onClick(e); }, true);
    this.layoutAndShow();
};

// Tells the bridge the chapter's pages and steps and the position asked for; the bridge works
// out the step to show and later asks for it with gotoStepByStep.
EpubReaderToReadReflowable.prototype.layoutAndShow = function () {
    var columns = Math.round(this.contentWidth() / (this.width / this.columnCount));
    this.pages = Math.max(1, Math.ceil(columns / this.columnCount));
    var p = this.position;
    var offset = -1;
    if (p.initialNodeLoc !== undefined) {
        offset = this.offsetOfNode(p.initialNodeLoc, p.initialNodeOffset || 0);
    } else if (p.initialNodeId !== undefined && document.getElementById(p.initialNodeId)) {
        offset = Math.round(document.getElementById(p.initialNodeId).getBoundingClientRect().left + window.scrollX);
    }
    var step = this.bridge().onChapterLayoutToRead(this.request, this.index, columns, this.pages,
        p.chapterPosType || 0, p.initialStep || 0, p.chapterPosPercent || 0, p.initialPage || 0, offset, this.width);
    if (step < 0) {
        return;
    }
    this.showMarkers(this.pageState, this.noteLocations);
    document.documentElement.style.visibility = "visible";
};

EpubReaderToReadReflowable.prototype.stepOfLeft = function (left) {
    return Math.max(0, Math.min(this.pages - 1, Math.floor((left + window.scrollX) / this.pageWidth())));
};

EpubReaderToReadReflowable.prototype.stepOfElement = function (element) {
    return element ? this.stepOfLeft(element.getBoundingClientRect().left) : 0;
};

// The offset in the chapter, in pixels, of an element, or -1 without one.
EpubReaderToReadReflowable.prototype.offsetOfElement = function (element) {
    return element ? Math.max(0, Math.floor(element.getBoundingClientRect().left + window.scrollX)) : -1;
};

// The offset in the chapter, in pixels, of the character at the place, or -1 when the chapter lacks it.
EpubReaderToReadReflowable.prototype.offsetOfNode = function (path, offset) {
    var place = this.find(path, offset);
    if (!place) {
        return -1;
    }
    var range = document.createRange();
    range.setStart(place.node, place.offset);
    range.setEnd(place.node, Math.min(place.offset + 1, place.node.length));
    var rects = range.getClientRects();
    return rects.length > 0 ? Math.max(0, Math.floor(rects[0].left + window.scrollX)) : -1;
};

EpubReaderToReadReflowable.prototype.gotoStepByStep = function (step) {
    this.step = Math.max(0, Math.min(step, this.pages - 1));
    window.scrollTo(this.step * this.pageWidth(), 0);
    this.reportCurrentNode();
};

// The bridge takes the place as an offset in pixels, which it turns into a step; without the node,
// the percent is used.
EpubReaderToReadReflowable.prototype.gotoStepByNodeLocation = function (index, path, nodeOffset, percent) {
    var place = this.find(path, nodeOffset);
    var relative = place ? place.offset / Math.max(1, place.node.length) : (percent || 0) / 100;
    this.bridge().gotoStepByNodeLocation(this.request, this.offsetOfNode(path, nodeOffset), relative);
};

EpubReaderToReadReflowable.prototype.gotoStepByNodeId = function (index, nodeId) {
    this.bridge().gotoStepByNodeId(this.request, this.offsetOfElement(document.getElementById(nodeId)));
};

// The first node whose text shows on the page, and the offset of its first visible character.
EpubReaderToReadReflowable.prototype.reportCurrentNode = function () {
    var left = this.step * this.pageWidth() - window.scrollX;
    for (var i = 0; i < this.nodes.length; i++) {
        var node = this.nodes[i];
        var range = document.createRange();
        range.selectNodeContents(node);
        var rects = range.getClientRects();
        for (var r = 0; r < rects.length; r++) {
            if (rects[r].right > left + 1) {
                var offset = 0;
                if (rects[r].left < left) {
                    for (offset = 0; offset < node.length; offset++) {
                        range.setStart(node, offset);
                        range.setEnd(node, offset + 1);
                        if (range.getBoundingClientRect().left >= left) {
                            break;
                        }
                    }
                }
                this.bridge().setCurrentStepNodeLocation(this.request, i, node.bqPath, node.bqBase + offset);
                return;
            }
        }
    }
    this.bridge().setCurrentStepNodeLocation(this.request, 0, "/0", 0);
};

// Bookmarks and notes are marked in the text; their places go back to the bridge by id.
EpubReaderToReadReflowable.prototype.showMarkers = function (bookmarks, notes) {
    var bookmarkPlaces = {};
    var notePlaces = {};
    var list = bookmarks && bookmarks.bookmarkList;
    for (var name in list) {
        var b = list[name];
        var place = this.find(b.nodeLocation, b.nodeOffset);
        if (place) {
            var range = document.createRange();
            range.setStart(place.node, place.offset);
            var rect = range.getBoundingClientRect();
            bookmarkPlaces[b.id] = {left: Math.round(rect.left + window.scrollX), top: Math.round(rect.top)};
        }
    }
    this.initBookEpubNotes(notes, false);
    var spans = document.querySelectorAll("span.bq_note");
    for (var i = 0; i < spans.length; i++) {
        var id = spans[i].getAttribute("data-bq-id");
        if (!notePlaces[id]) {
            var r2 = spans[i].getBoundingClientRect();
            notePlaces[id] = {left: Math.round(r2.left + window.scrollX), top: Math.round(r2.top)};
        }
    }
    this.bridge().initBookEpubBookmarksAndNotes(this.request, JSON.stringify(bookmarkPlaces), JSON.stringify(notePlaces));
};

EpubReaderToReadReflowable.prototype.initBookEpubBookmarks = function (bookmarks, report) {
    this.pageState = bookmarks;
    if (report) {
        this.showMarkers(bookmarks, null);
    }
};

EpubReaderToReadReflowable.prototype.initBookEpubNotes = function (notes, report) {
    var list = notes && notes.noteList;
    for (var name in list) {
        var n = list[name];
        this.removeMarks(n.id);
        var range = this.rangeOf(n.startNode, n.startOffset, n.endNode, n.endOffset);
        if (range) {
            this.markRange(range, n.id, "bq_note", this.bridge().getHighlightColorForCss());
        }
    }
    if (report) {
        this.noteLocations = notes;
        this.showMarkers(this.pageState, null);
    }
};

EpubReaderToReadReflowable.prototype.updateBookEpubNote = function (id, isHighlight) {
    var spans = document.querySelectorAll("span[data-bq-id='" + id + "']");
    for (var i = 0; i < spans.length; i++) {
        spans[i].style.textDecoration = isHighlight ? "" : "underline";
    }
};

EpubReaderToReadReflowable.prototype.deleteHighlightNodeRange = function (id) {
    this.removeMarks(id);
};

// The selected text becomes a highlight or, with note, a note; a selection across several
// blocks is refused.
EpubReaderToReadReflowable.prototype.addNoteFromSelection = function (note) {
    var selection = window.getSelection();
    if (!selection || selection.rangeCount === 0 || selection.isCollapsed) {
        return;
    }
    var range = selection.getRangeAt(0);
    var start = range.startContainer;
    var end = range.endContainer;
    if (this.nodeId(start) < 0 || this.nodeId(end) < 0) {
        this.bridge().wrongTextSelectionNotContiguous();
        return;
    }
    var rect = range.getBoundingClientRect();
    var text = selection.toString();
    selection.removeAllRanges();
    this.bridge().addBookEpubNote(this.request, Math.round(rect.left), Math.round(rect.top), window.scrollY,
        start.bqPath, start.bqBase + range.startOffset, end.bqPath, end.bqBase + range.endOffset, 0, text, note);
};

// A search match, as the reader sends it: its text, its offset in its node, its context and its
// offset. It is marked in the node that holds the text at that offset (the same words can come
// earlier in the chapter), else in the first node that holds it; the page turns to it and the
// bridge's step follows.
EpubReaderToReadReflowable.prototype.showResultTextSearch = function (newId, oldId, searchText, matchStart, matchContext, globalStart) {
    this.removeMarks(oldId);
    var text = this.fold(searchText);
    var node = -1;
    var at = -1;
    for (var i = 0; i < this.nodes.length && node < 0; i++) {
        if (this.fold(this.nodes[i].nodeValue).substr(matchStart, text.length) === text) {
            node = i;
            at = matchStart;
        }
    }
    for (i = 0; i < this.nodes.length && node < 0; i++) {
        at = this.fold(this.nodes[i].nodeValue).indexOf(text);
        node = at >= 0 ? i : -1;
    }
    if (node < 0) {
        return;
    }
    var found = this.nodes[node];
    var range = this.rangeOf(found.bqPath, found.bqBase + at, found.bqPath, found.bqBase + at + text.length);
    var span = this.markRange(range, newId, "bq_search", "#ffb74d");
    this.gotoStepByStep(this.stepOfElement(span));
    this.bridge().gotoStepByNodeId(this.request, this.offsetOfElement(span));
};

// Text as the search compares it: lower case and without accents, of the same length.
EpubReaderToReadReflowable.prototype.fold = function (text) {
    return String(text).toLowerCase().normalize("NFD").replace(/[\u0300-\u036f]/g, "");
};

EpubReaderToReadReflowable.prototype.beforeRelayout = function () {
    document.documentElement.style.visibility = "hidden";
};

EpubReaderToReadReflowable.prototype.doRelayout = function (request, index, sdk, columnCount, width, height,
        horizPadding, topPadding, bottomPadding, position, pageState, noteLocations, keepMarkers) {
    this.request = request;
    this.index = index;
    this.columnCount = Math.max(1, columnCount);
    this.position = position || {};
    this.pageState = pageState;
    this.noteLocations = keepMarkers ? this.noteLocations : noteLocations;
    this.setSize(width, height, horizPadding, topPadding, bottomPadding);
    this.layoutAndShow();
};

// Taps on a note open it, links inside the chapter move to their target, other taps go to the
// reader.
EpubReaderToReadReflowable.prototype.onClick = function (e) {
    for (var n = e.target; n && n !== document.body; n = n.parentNode) {
        if (n.className === "bq_note") {
            this.bridge().editEpubNote(parseInt(n.getAttribute("data-bq-id"), 10));
            e.preventDefault();
            return;
        }
        if (n.tagName === "A" && (n.getAttribute("href") || "").indexOf("#") === 0) {
            this.bridge().gotoStepByHash(this.request, n.getAttribute("href").substring(1));
            e.preventDefault();
            return;
        }
    }
    this.bridge().onClickOnReader(Math.round(e.clientX), Math.round(e.clientY));
};
