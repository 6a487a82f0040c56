/*
 * Posted by setCurrentStepNodeLocation, it records the reading position reported by the script on
 * the chapter bound to the request. That position is a node id, a word id string and an offset.
 * The lookup and update happen under the web view's UI/JS monitor, and an unknown request is
 * ignored.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class SetStepNodeLocationTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final int nodeId;
    final String wordIds;
    final int wordOffset;

    SetStepNodeLocationTask(EpubJsBridge bridge, int request, int nodeId, String wordIds, int wordOffset) {
        this.bridge = bridge;
        this.request = request;
        this.nodeId = nodeId;
        this.wordIds = wordIds;
        this.wordOffset = wordOffset;
    }

    @Override
    public void run() {
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            if (p2 != null) {
                p2.setNodeLocation(nodeId, wordIds, wordOffset);
            }
        }
    }
}
