// Fixed-layout chapters: each is one page of a fixed size, scaled to fit the view.
function EpubReaderCorePrePaged() {}
EpubReaderCorePrePaged.prototype = new EpubReaderShared();

// The page size from the viewport meta tag, or the body's size.
EpubReaderCorePrePaged.prototype.pageSize = function () {
    var meta = document.querySelector("meta[name=viewport]");
    var content = meta ? meta.getAttribute("content") : "";
    var w = /width\s*=\s*(\d+)/.exec(content);
    var h = /height\s*=\s*(\d+)/.exec(content);
    return {
        width: w ? parseInt(w[1], 10) : document.body.scrollWidth,
        height: h ? parseInt(h[1], 10) : document.body.scrollHeight
    };
};

EpubReaderCorePrePaged.prototype.fitScale = function () {
    var size = this.pageSize();
    return Math.min(this.width / Math.max(1, size.width), this.height / Math.max(1, size.height));
};
