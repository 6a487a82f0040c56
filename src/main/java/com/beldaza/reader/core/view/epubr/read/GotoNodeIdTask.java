/*
 * Posted by gotoStepByNodeId, it takes the web view's UI/JS monitor, looks up the chapter for the
 * request and passes the node id to its gotoPage. Unknown requests do nothing.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class GotoNodeIdTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final int nodeId;

    GotoNodeIdTask(EpubJsBridge bridge, int request, int nodeId) {
        this.bridge = bridge;
        this.request = request;
        this.nodeId = nodeId;
    }

    @Override
    public void run() {
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            if (p2 != null) {
                p2.gotoPage(nodeId);
            }
        }
    }
}
