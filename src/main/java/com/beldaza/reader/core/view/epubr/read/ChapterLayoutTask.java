/*
 * Applies a chapter layout on the web view's thread after the bridge has computed it on the script
 * thread. The bridge passes the computed page count in as offset.
 */
package com.beldaza.reader.core.view.epubr.read;

class ChapterLayoutTask implements Runnable {
    final EpubJsBridge bridge;
    final ChapterReadState chapter;
    final int request;
    final int offset;
    final float scale;
    final int width;
    final int height;
    final int xWidth;
    final float fontSize;
    final int pageSpacing;

    ChapterLayoutTask(EpubJsBridge bridge, int request, ChapterReadState chapter, int offset, float scale, int width, int height, int xWidth, float fontSize, int pageSpacing) {
        this.bridge = bridge;
        this.request = request;
        this.chapter = chapter;
        this.offset = offset;
        this.scale = scale;
        this.width = width;
        this.height = height;
        this.xWidth = xWidth;
        this.fontSize = fontSize;
        this.pageSpacing = pageSpacing;
    }


    @Override
    public void run() {
        ChapterReadState p2;
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            p2 = (ChapterReadState) bridge.findChapterByRequest(request);
            // This is an identity check, so a null lookup also fails it and the layout for a
            // dropped or reused request is discarded.
            if (p2 != chapter) {
                // the request no longer belongs to this chapter
                return;
            }
            // Running this while still holding the monitor means the chapter cannot change between
            // the check and the apply.
            chapter.applyLayout(offset, scale, width, height, xWidth, fontSize, pageSpacing);
        }
    }
}
