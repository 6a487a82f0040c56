/*
 * Deferred runner queued by AnnotationManager.initNotes that passes the chapter's notes JSON, or
 * the literal null, to the page script's initBookEpubNotes with true as the second argument. It
 * uses evaluateJavascript on API 19 and later and loadUrl before that.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.os.Build;

import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

class InitNotesRunnable implements Runnable {
    final AnnotationManager annotations;
    final EpubWebViewToRead view;
    final String notesJson;

    InitNotesRunnable(AnnotationManager annotations, EpubWebViewToRead view, String notesJson) {
        this.annotations = annotations;
        this.view = view;
        this.notesJson = notesJson;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(
                    "javascript:bqReader.main.initBookEpubNotes(" + notesJson + ",true);", null);
        } else {
            view.loadUrl("javascript:bqReader.main.initBookEpubNotes(" + notesJson + ",true);");
        }
    }
}
