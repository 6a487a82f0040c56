// Reflowable chapters laid out in columns of the view's size. This part measures the chapter for
// the page count and tells the bridge how wide the laid out chapter is.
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

// The width of the chapter once laid out, a whole number of pages.
EpubReaderCoreReflowable.prototype.contentWidth = function () {
    var pageWidth = this.width / this.columnCount;
    var pages = Math.max(1, Math.ceil(document.body.scrollWidth / pageWidth));
    return pages * pageWidth;
};

EpubReaderCoreReflowable.prototype.onLoaded = function () {
    this.numberNodes();
    document.documentElement.style.visibility = "visible";
    this.bridge().onChapterLayoutToPageCalc(this.request, this.index, this.contentWidth(), this.height);
};
