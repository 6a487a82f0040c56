// Reflowable chapters laid out in columns of the view's size. This part measures the chapter for
// the page count and tells the bridge how many pages the laid out chapter has.
function EpubReaderCoreReflowable() {}
EpubReaderCoreReflowable.prototype = new EpubReaderShared();

EpubReaderCoreReflowable.prototype.init = function (flag, request, index, sdk, columnCount, width, height,
        horizPadding, topPadding, bottomPadding, position, pageState, noteLocations) {
    this.request = request;
    this.index = index;
    this.position = position || {};
    this.pageState = pageState;
    this.noteLocations = noteLocations;
    this.columnCount = Math.max(1, columnCount);
    this.setSize(width, height, horizPadding, topPadding, bottomPadding);
    var self = this;
    if (document.readyState === "complete") {
        self.onLoaded();
    } else {
        window.addEventListener("load", function () { self.onLoaded(); });
    }
};

EpubReaderCoreReflowable.prototype.setSize = function (width, height, horizPadding, topPadding, bottomPadding) {
    this.width = width;
    this.height = height;
    var columnWidth = Math.floor(width / this.columnCount);
    this.replaceStyleElement("bq_reader_aux_style_layout",
        "html{height:" + height + "px;margin:0;padding:0;}" +
        "body{margin:0;padding:" + topPadding + "px " + horizPadding + "px " + bottomPadding + "px " + horizPadding + "px;" +
        "height:" + (height - topPadding - bottomPadding) + "px;box-sizing:content-box;" +
        "-webkit-column-width:" + (columnWidth - 2 * horizPadding) + "px;-webkit-column-gap:" + (2 * horizPadding) + "px;" +
        "column-width:" + (columnWidth - 2 * horizPadding) + "px;column-gap:" + (2 * horizPadding) + "px;}" +
        "img{max-width:100%;max-height:" + (height - topPadding - bottomPadding) + "px;}");
};

// The width of the chapter once laid out, a whole number of pages: up to the page that holds the
// right edge of its last text or image (the body's scroll width also counts the view's empty width).
EpubReaderCoreReflowable.prototype.contentWidth = function () {
    var pageWidth = this.width / this.columnCount;
    var right = 0;
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT | NodeFilter.SHOW_ELEMENT, null, false);
    var range = document.createRange();
    for (var node = walker.nextNode(); node; node = walker.nextNode()) {
        var rects = [];
        if (node.nodeType === 3 && node.nodeValue.trim() !== "") {
            range.selectNodeContents(node);
            rects = range.getClientRects();
        } else if (/^(IMG|IMAGE|SVG|VIDEO|CANVAS|HR)$/i.test(node.nodeName)) {
            rects = node.getClientRects();
        }
        for (var i = 0; i < rects.length; i++) {
            right = Math.max(right, rects[i].right + window.scrollX);
        }
    }
    var pages = Math.max(1, Math.ceil(Math.floor(right) / pageWidth));
    return pages * pageWidth;
};

EpubReaderCoreReflowable.prototype.onLoaded = function () {
    this.numberNodes();
    document.documentElement.style.visibility = "visible";
    // The bridge takes the chapter's pages (columns) and its steps (screens), as the reading view does.
    var columns = Math.round(this.contentWidth() / (this.width / this.columnCount));
    this.bridge().onChapterLayoutToPageCalc(this.request, this.index, columns, Math.max(1, Math.ceil(columns / this.columnCount)));
};
