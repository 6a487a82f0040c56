// A fixed-layout page being read: scaled to fit, one step, taps and zoom handled by the reader.
function EpubReaderToReadPrePaged() {}
EpubReaderToReadPrePaged.prototype = new EpubReaderCorePrePaged();

EpubReaderToReadPrePaged.prototype.init = function (flag, request, index, width, height, dpi) {
    this.request = request;
    this.index = index;
    this.width = width / dpi;
    this.height = height / dpi;
    var self = this;
    if (document.readyState === "complete") {
        self.onLoaded();
    } else {
        window.addEventListener("load", function () { self.onLoaded(); });
    }
};

EpubReaderToReadPrePaged.prototype.onLoaded = function () {
    this.numberNodes();
    var size = this.pageSize();
    var scale = this.fitScale();
    this.replaceStyleElement("bq_reader_aux_style_layout",
        "html,body{margin:0;padding:0;overflow:hidden;}body{width:" + size.width + "px;height:" + size.height + "px;" +
        "transform-origin:0 0;-webkit-transform-origin:0 0;transform:scale(" + scale + ");-webkit-transform:scale(" + scale + ");}");
    var self = this;
    document.addEventListener("click", function (e) {
        self.bridge().onClickOnReader(Math.round(e.clientX), Math.round(e.clientY));
    }, true);
    // One page, one step; the scale goes as the step width.
    this.bridge().onChapterLayoutToRead(this.request, this.index, 1, 1, 0, 0, 0, 0, -1, scale);
    document.documentElement.style.visibility = "visible";
};

// The page is its only step, and has no step position to report (the bridge keeps one for paged
// chapters only).
EpubReaderToReadPrePaged.prototype.gotoStepByStep = function (step) {
};

EpubReaderToReadPrePaged.prototype.updateBackgroundColor = function (color) {
    document.documentElement.style.backgroundColor = color || "";
};
