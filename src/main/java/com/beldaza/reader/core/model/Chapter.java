/*
 * Abstract record that places one Section within one ChapterLayout2. The constructor registers the
 * record with its section under the layout's alternate flag, so each section holds one record per
 * layout. ChapterLayout2.setPageCount fills in currentPage, the record's start page, and
 * firstPageIndex, the running unit count. pageOffset is set separately, and 0 means not yet
 * placed. Subclasses supply the page and unit spans. The shared methods use them to turn
 * chapter-local positions into book-wide percentages and to step to neighbouring records in the
 * layout's list.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.ReaderException;

public abstract class Chapter {

    /**
     * Global page where this chapter starts. 0 means it has not been placed, and hasPages and
     * getPageForUnit depend on that.
     */
    protected int pageOffset = 0;
    protected Section chapter;
    protected ChapterLayout2 pagination;
    /**
     * 1-based start page given by setPageCount. It stays 0 until then, and toBookPercent throws in
     * that state.
     */
    protected int currentPage = 0;
    /**
     * Number of units before this chapter in the layout. It stays -1 until setPageCount runs.
     */
    protected int firstPageIndex = -1;

    public Chapter(ChapterLayout2 pagination, Section chapter) {
        this.pagination = pagination;
        this.chapter = chapter;
        chapter.setPoint(pagination.isAlternate(), this);
    }

    public ChapterLayout2 getPagination() {
        return pagination;
    }

    public Section getChapter() {
        return chapter;
    }

    public Resource getEntry() {
        Section entry = getChapter();
        return entry.getResource();

    }

    public int getChapterIndex() {
        Section entry = getChapter();
        return entry.getResourceIndex();
    }

    public abstract boolean setSpan(int pageSpan, int charSpan);

    public abstract boolean findPageIndex(int pageIndex, int[] indexRef);

    public abstract int getPagesPerUnit();

    public abstract int getPageSpan();

    public abstract int getCharSpan();

    public abstract int getTotalUnits();

    public abstract boolean isLoaded();

    public void reset() {
        pageOffset = 0;
        currentPage = 0;
    }

    public boolean hasPages() {
        return pageOffset > 0;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;

        // Placing a chapter marks the book as reading.
        this.pagination.getSpine().setReading(true);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFirstPageIndex(int firstPageIndex) {
        this.firstPageIndex = firstPageIndex;
    }

    public float toBookPercent(float ratio) {
        if (pagination.getPageCount() == 0) {
            // Returns -1 while the layout has no page count.
            return -1;
        }

        int page = getCurrentPage();

        if (page == 0) {
            throw new ReaderException("INTERNAL ERROR");
        }

        int spanCount = getPageSpan();
        // Example: start page 11, ratio 50 and a span of 4 give 13. Out of 40 total pages that is
        // 32.5 %.
        float result = page + ratio / 100.0f * spanCount;
        int total = pagination.getTotalPages();
        return 100.0f * result / total;

    }


    public int getGlobalPageIndex(int index) {
        if (firstPageIndex == -1) {
            return -1;
        }
        // Example: firstPageIndex 30 and index 5 give 35.
        return firstPageIndex + index;
    }


    public int getPageForUnit(int x) {
        if (!hasPages()) {
            throw new ReaderException("INTERNAL ERROR");
        }

        int t = getPagesPerUnit();
        int offset = getPageOffset();

        // Example: offset 40, two pages per unit and unit 3 give page 46.
        return offset + t * x;
    }

    public float getPercentAt(int index) {
        if (pagination.getPageCount() == 0) {
            return -1;
        }

        int pageIndex = getGlobalPageIndex(index);

        if (pageIndex == -1) {
            throw new ReaderException("INTERNAL ERROR");
        }

        int total = pagination.getTotalChars();
        // The result is a fraction with no factor of 100. For example, 35 of 140 units gives 0.25.
        return 1.0f * pageIndex / total;

    }


    public float getChapterPercentStart(int indexRef) {
        if (!isLoaded()) {
            return -1;
        }

        int size = getTotalUnits();

        float cs = getChapter().getStartPercent();
        float ce = getChapter().getEndPercent();
        // When the chapter starts at 0 %, the result is 0 for every index.
        if (cs == 0.0f) {
            return 0.0f;
        }

        float ratio = 1.0f * indexRef / size;

        // Interpolates within the chapter's range. For example, start 20, end 40, 10 units and
        // index 5 give 30.
        return ratio * (ce - cs) + cs;
    }

    public float getChapterPercentEnd(int pageIndex) {
        if (!isLoaded()) {
            return -1;
        }

        int size = getTotalUnits();

        float cs = getChapter().getStartPercent();
        float ce = getChapter().getEndPercent();
        // When the chapter ends at 100 %, the result is 100 for every index.
        if (ce == 100.0f) {
            return 100.0f;
        }

        // Counts through the end of the given unit. With the same figures, index 5 gives 0.6 * 20
        // + 20 = 32.
        float ratio = 1.0f * (pageIndex + 1) / size;

        return ratio * (ce - cs) + cs;
    }

    public Chapter previousChapterPages() {
        // The section's resource index is used as a position in the layout's record list. At the
        // first position the method returns null.
        int index = getChapterIndex();
        Chapter bm;
        if (index - 1 >= 0) {
            bm = pagination.getPageItem(index - 1);
        } else {
            bm = null;
        }
        return bm;
    }

    public Chapter nextChapterPages() {
        int index = getChapterIndex();
        Chapter bm;
        // Returns null at the last record.
        if (index + 1 <= pagination.getPageItemCount() - 1) {
            bm = pagination.getPageItem(index + 1);
        } else {
            bm = null;
        }
        return bm;
    }
}
