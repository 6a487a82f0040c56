/*
 * Callback through which the host opens a chapter chosen in the index.
 */
package com.beldaza.reader.viewers.baseviewer.search;

public interface ChapterInteractionListener {
	public void openChapter(int position, int firstVisibleChapterIndex);
}
