/*
 * Receives the search match a user tapped in the results list.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import com.beldaza.reader.core.reading.search.SearchMatch;

public interface ChapterSelectListener
{
    public void onChapterSelected(SearchMatch match);
}
