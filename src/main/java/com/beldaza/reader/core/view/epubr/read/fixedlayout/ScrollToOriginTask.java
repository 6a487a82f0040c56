/*
 * Polling step for ZoomController.runWhenAtOrigin. It runs the callback once the view reports
 * scroll (0,0); otherwise it scrolls to the origin again and reposts itself 5 ms later, with no
 * retry limit.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

class ScrollToOriginTask implements Runnable {
    final ZoomController owner;
    final Runnable callback;

    ScrollToOriginTask(ZoomController owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        if (this.owner.webView.getScrollX() == 0 && this.owner.webView.getScrollY() == 0) {
            this.callback.run();
        } else {
            this.owner.webView.scrollTo(0, 0);
            this.owner.webView.postDelayed(this, 5L);
        }

    }
}
