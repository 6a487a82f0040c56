/*
 * Page record for a fixed-layout PagedSection. It always counts as loaded and always spans exactly
 * one page and one unit. setSpan ignores its input and returns false. findPageIndex matches only
 * the global page at its own offset and then writes local index 1. Like Bookmark, it throws when
 * its offset is still 0.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.ReaderException;

public class ChapterLayout extends Chapter {

    public ChapterLayout(ChapterLayout2 pagination, PagedSection chapter) {
        super(pagination, chapter);
    }

    public int getPageSpan() {
        return 1;
    }

    public int getCharSpan() {
        return 1;
    }

    public int getTotalUnits() {
        return 1;
    }

    public int getPagesPerUnit() {
        return 1;
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean setSpan(int pageCount, int charCount) {
        return false;
    }

    public boolean findPageIndex(int pageIndex, int[] indexRef) {
        int offset = getPageOffset();

        if (offset == 0) {
            throw new ReaderException("INTERNAL ERROR");
        }

        if (offset == pageIndex) {
            indexRef[0] = pageIndex - offset + 1;
            return true;
        }

        return false;

    }


}
