/*
 * Carries a note creation requested by the page script onto the web view's thread. The bridge
 * posts it, and run looks up the chapter for the request number and passes it every captured field
 * unchanged. If the request no longer maps to a chapter, the note is dropped.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class AddBookEpubNoteTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final int nStartNodeId;
    final int nStartWordId;
    final int nEndNodeId;
    final String sAnnotatedText;
    final int nRangeLength;
    final String sFullText;
    final int offsetStart;
    final int offsetEnd;
    final String sNote;
    final boolean isPublic;

    AddBookEpubNoteTask(EpubJsBridge bridge, int request, int nStartNodeId, int nStartWordId, int nEndNodeId, String sAnnotatedText,
                        int nRangeLength, String sFullText, int offsetStart, int offsetEnd, String sNote, boolean isPublic) {
        this.bridge = bridge;
        this.request = request;
        this.nStartNodeId = nStartNodeId;
        this.nStartWordId = nStartWordId;
        this.nEndNodeId = nEndNodeId;
        this.sAnnotatedText = sAnnotatedText;
        this.nRangeLength = nRangeLength;
        this.sFullText = sFullText;
        this.offsetStart = offsetStart;
        this.offsetEnd = offsetEnd;
        this.sNote = sNote;
        this.isPublic = isPublic;
    }

    @Override
    public void run() {
        // Holding the web view's UI/JS monitor keeps the chapter lookup and addNote from
        // interleaving with the bridge callbacks and posted tasks that take the same lock.
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            if (p2 != null) {
                p2.addNote(nStartNodeId, nStartWordId, nEndNodeId, sAnnotatedText, nRangeLength, sFullText, offsetStart, offsetEnd, sNote, isPublic);
            }
        }
    }
}
