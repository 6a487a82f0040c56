/*
 * Carries one chapter's SearchResult to the UI thread, where SearchParser posts it with
 * runOnUiThread, and hands it to handleResult.
 */
package com.beldaza.reader.core.reading.search;

class ParseResultRunnable implements Runnable {
    final SearchParser owner;
    final SearchResult result;

    ParseResultRunnable(SearchParser searchParser, SearchResult searchResult) {
        this.owner = searchParser;
        this.result = searchResult;
    }

    public void run() {
        this.owner.handleResult(this.result);
    }
}
