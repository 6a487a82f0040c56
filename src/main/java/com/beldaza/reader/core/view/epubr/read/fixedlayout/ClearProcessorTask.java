/*
 * Runnable that SinglePageView posts after a layout update; it resets the web view's zoom through
 * its pre-paged scroll and zoom processor, passing no completion callback.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

class ClearProcessorTask implements Runnable {
    final SinglePageView owner;
    final EpubWebViewToRead webView;

    ClearProcessorTask(SinglePageView owner, EpubWebViewToRead webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void run() {
        this.webView.getPrePagedScrollAndZoomProcessor().toggleZoom(null);
    }
}
