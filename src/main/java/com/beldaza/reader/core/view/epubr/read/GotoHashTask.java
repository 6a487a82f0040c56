/*
 * Posted by gotoStepByHash, it moves the chapter bound to the request to the anchor named by hash,
 * under the web view's UI/JS monitor. A request with no chapter is ignored.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class GotoHashTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final String hash;

    GotoHashTask(EpubJsBridge bridge, int request, String hash) {
        this.bridge = bridge;
        this.request = request;
        this.hash = hash;
    }

    @Override
    public void run() {
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            if (p2 != null) {
                p2.gotoAnchor(hash);
            }
        }
    }
}
