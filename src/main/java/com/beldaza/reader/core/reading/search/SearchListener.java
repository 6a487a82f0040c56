/*
 * Called by SearchParser once per chapter (the result may be null), then once when chapters run
 * out.
 */
package com.beldaza.reader.core.reading.search;

public interface SearchListener {
    void onFinished();

    void onSearchResult(SearchResult searchResult);
}
