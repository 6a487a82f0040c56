/*
 * Deferred runner that shows one search match. It takes a fresh id from the annotation store and
 * swaps it into the reader's lastSearchIndex. It then calls the page script's showResultTextSearch
 * with the new id, the previous id, the two quoted strings and the two numbers.
 */
package com.beldaza.reader.core.view.epubr.read.annotations;

import android.os.Build;

import com.beldaza.reader.core.model.BookAnnotations;

import org.json.JSONObject;

class SearchResultRunnable implements Runnable {
    final EpubStepReader reader;
    /**
     * showSearchResult fills these in constructor order: the entry's text into matchStart, start
     * into searchText, end into matchContext and endOffset into matchLength.
     */
    final String matchStart;
    final int searchText;
    final String matchContext;
    final int matchLength;

    SearchResultRunnable(EpubStepReader reader, String matchStart, int searchText, String matchContext, int matchLength) {
        this.reader = reader;
        this.matchStart = matchStart;
        this.searchText = searchText;
        this.matchContext = matchContext;
        this.matchLength = matchLength;
    }

    @Override
    public void run() {
        BookAnnotations noteStore = reader.getActivity().getAnnotations();
        // lastSearchIndex is read and replaced when the runnable runs, not when it is queued.
        int oldSearch = reader.lastSearchIndex;
        int newSearch = noteStore.nextId();
        reader.lastSearchIndex = newSearch;
        // Quoting turns both strings into JavaScript string literals so that quotes or backslashes
        // in the text keep the generated call well formed.
        String jsMatchStart = JSONObject.quote(matchStart);
        String jsMatchContext = JSONObject.quote(matchContext);
        if (Build.VERSION.SDK_INT >= 19) {
            reader.webView.evaluateJavascript("javascript:bqReader.main.showResultTextSearch(" + newSearch + "," + oldSearch + "," + jsMatchStart + "," + searchText + "," + jsMatchContext + "," + matchLength + ");", null);
        } else {
            reader.webView.loadUrl("javascript:bqReader.main.showResultTextSearch(" + newSearch + "," + oldSearch + "," + jsMatchStart + "," + searchText + "," + jsMatchContext + "," + matchLength + ");");
        }
    }
}
