/*
 * Posted by gotoStepByNodeLocation, it moves the chapter bound to the request to a step or a
 * relative position, with the node-relative fraction arriving as percent.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class ChapterPositionTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final int step;
    final float percent;

    ChapterPositionTask(EpubJsBridge bridge, int request, int step, float percent) {
        this.bridge = bridge;
        this.request = request;
        this.step = step;
        this.percent = percent;
    }

    @Override
    public void run() {
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            // A request that no longer maps to a chapter is ignored.
            if (p2 != null) {
                p2.gotoPageOrPercent(step, percent);
            }
        }
    }
}
