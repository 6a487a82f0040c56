/*
 * Runnable that calls the page script's bqReader.main.initBookEpubBookmarks with the given JSON
 * and true; the JSON is pasted into the script text, so it must be a valid JavaScript expression.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.os.Build;

import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

class BookmarkJsRunnable implements Runnable {
    final BookmarkSync owner;
    final EpubWebViewToRead webView;
    final String json;

    BookmarkJsRunnable(BookmarkSync owner, EpubWebViewToRead webView, String json) {
        this.owner = owner;
        this.webView = webView;
        this.json = json;
    }

    @Override
    public void run() {
        // Before API 19 there is no evaluateJavascript, so the same call runs as a javascript:
        // URL; neither path reads a result.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("javascript:bqReader.main.initBookEpubBookmarks(" + json + ",true);", null);
        } else {
            webView.loadUrl("javascript:bqReader.main.initBookEpubBookmarks(" + json + ",true);");
        }
    }
}
