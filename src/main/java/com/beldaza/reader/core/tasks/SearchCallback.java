/*
 * Receives search results with the request's sale flag, filter and tag, or a failure signal.
 */
package com.beldaza.reader.core.tasks;

import com.beldaza.reader.core.model.ItemsAndFacets;

public interface SearchCallback {
    void onSearchFailed();

    void onSearchResult(boolean includeSale, ItemsAndFacets result, String filter, String tag);
}
