/*
 * Fills the fragment's results adapter as the parser reports each chapter, and shows the
 * no-results view if parsing ends with nothing found. It reaches the fragment through the
 * BookLoadTask that created it.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.view.View;

import java.util.LinkedList;

import com.beldaza.reader.core.reading.search.SearchListener;
import com.beldaza.reader.core.reading.search.SearchMatch;
import com.beldaza.reader.core.reading.search.SearchResult;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

class TocLoadCallback implements SearchListener
{
    final BookLoadTask owner;

    TocLoadCallback(BookLoadTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSearchResult(SearchResult result)
    {
        // A chapter with no matches adds nothing, so every header has at least one match under it.
        // A null title becomes the untitled string.
        if (result.getMatches().size() > 0)
        {
            String title = result.getChapter().getTitle();
            if (title == null)
                title = owner.owner.getResources().getString(StringResIds.untitled);
            owner.owner.resultsAdapter.addHeader(title);
            for (final SearchMatch match : (LinkedList<SearchMatch>) result.getMatches())
                owner.owner.resultsAdapter.addItem(match);
        }
    }

    @Override
    public void onFinished()
    {
        // Headers are only added together with matches, so a count of 0 means no match at all.
        // Otherwise this method leaves the loading view as it is.
        if (owner.owner.resultsAdapter.getCount() == 0)
        {
            owner.owner.loadingView.setVisibility(View.GONE);
            owner.owner.noResultsView.setVisibility(View.VISIBLE);
            owner.owner.resultsList.setEmptyView(owner.owner.noResultsView);
            owner.owner.resultsAdapter.notifyDataSetChanged();
        }
    }
}
