/*
 * Deferred runner that sends the concatenated deleteHighlightNodeRange calls built by
 * AnnotationManager.removeNoteList to the reading web view, using evaluateJavascript on API 19 and
 * later and loadUrl before that.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.os.Build;

import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

class DeleteHighlightsRunnable implements Runnable {
    final AnnotationManager annotations;
    final EpubWebViewToRead webView;
    /**
     * The builder is only turned into a string when run executes.
     */
    final StringBuilder builder;

    DeleteHighlightsRunnable(AnnotationManager annotations, EpubWebViewToRead webView, StringBuilder builder) {
        this.annotations = annotations;
        this.webView = webView;
        this.builder = builder;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 19 ) {
            webView.evaluateJavascript("javascript:" + builder.toString(), null);
        } else {
            webView.loadUrl("javascript:" + builder.toString());
        }
    }
}
