/*
 * Posted by initBookEpubBookmarksAndNotes, it hands the bookmark and note strings from the script
 * to the chapter bound to the request through gotoLocations, under the web view's UI/JS monitor.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

class InitBookmarksNotesTask implements Runnable {
    final EpubJsBridge bridge;
    final int request;
    final String bookmarks;
    final String notes;

    InitBookmarksNotesTask(EpubJsBridge bridge, int request, String bookmarks, String notes) {
        this.bridge = bridge;
        this.request = request;
        this.bookmarks = bookmarks;
        this.notes = notes;
    }

    @Override
    public void run() {
        synchronized (bridge.webView.getMonitorUIJSThreads()) {
            EpubStepReader p2 = (EpubStepReader) bridge.findChapterByRequest(request);
            // If the request has no chapter, both strings are dropped.
            if (p2 != null) {
                p2.gotoLocations(bookmarks, notes);
            }
        }
    }
}
