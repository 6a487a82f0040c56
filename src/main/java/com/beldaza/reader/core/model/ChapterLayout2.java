/*
 * One pagination of the book. The constructor creates one record per BookAccess section, in
 * section order: a Bookmark for a VariableChapter and a ChapterLayout for a PagedSection.
 * setPageCount works out each record's start page and unit index as running totals, along with the
 * book totals. findPageItem finds which record holds a global page, and reset clears everything.
 * Every page-count change marks the book as reading.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.ReaderException;

import java.util.ArrayList;

public class ChapterLayout2 {

    protected BookAccess spine;
    protected ArrayList pageItems;

    protected boolean alternate;
    protected int pageCount;
    protected int totalPages;
    protected int totalChars;

    public ChapterLayout2(BookAccess spine, boolean alternate) {
        this.spine = spine;
        this.alternate = alternate;

        ArrayList p = spine.getChapters();
        pageItems = new ArrayList(p.size());

        for (int i = 0; i < p.size(); i++) {
            Section chapter = (Section) p.get(i);

            Chapter bm;

            if (chapter instanceof VariableChapter) {
                bm = new Bookmark(this, (VariableChapter) chapter);
            } else if (chapter instanceof PagedSection) {
                bm = new ChapterLayout(this, (PagedSection) chapter);
            } else {
                throw new ReaderException("INTERNAL ERROR");
            }

            pageItems.add(bm);
        }

    }

    public BookAccess getSpine() {
        return spine;
    }

    public boolean isAlternate() {
        return alternate;
    }

    public int getTotalPagesFor() {
        int pages;

        if (alternate) {
            // In the layout created with alternate = true, each unit spans as many pages as the
            // global library has columns.
            pages = User.getInstance().getLibrary().getColumnCount();
        } else {
            pages = 1;
        }

        return pages;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;

        // A positive count needs every Bookmark to be loaded first, because its getPageSpan and
        // getTotalUnits throw otherwise. The count's own value is used only for this check.
        if (pageCount > 0) {
            int page = 0;
            int chars = 0;

            for (int i = 0; i < pageItems.size(); i++) {
                Chapter bm = (Chapter) pageItems.get(i);

                // Example: spans 3, 1 and 4 give start pages 1, 4 and 5 and 8 total pages. Units
                // 3, 1 and 4 give first indexes 0, 3 and 4 and 8 total units.
                bm.setCurrentPage(page + 1);
                bm.setFirstPageIndex(chars);

                page += bm.getPageSpan();
                chars += bm.getTotalUnits();
            }

            totalPages = page;
            totalChars = chars;

        } else {
            totalPages = 0;
            totalChars = 0;
        }

        BookAccess spine = getSpine();
        spine.setReading(true);
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalChars() {
        return totalChars;
    }

    public Chapter getPageItem(int index) {
        return (Chapter) pageItems.get(index);
    }

    public int getPageItemCount() {
        return pageItems.size();
    }

    public ArrayList getPageItems() {
        return pageItems;
    }

    public Chapter findPageItem(String isbn, int pageIndex, int[] indexRef) {
        for (int i = 0; i < pageItems.size(); i++) {
            Chapter p = (Chapter) pageItems.get(i);
            // A linear scan that returns the first record claiming the page. Each record it
            // reaches must already have a non-zero offset, or it throws.
            if (p.findPageIndex(pageIndex, indexRef)) {
                return p;
            }
        }

        throw new ReaderException("PAGE " + pageIndex + " COULD NOT BE FOUND IN BOOK WITH ISBN " + isbn);
    }

    public void reset() {
        // Page count 0 zeroes the totals without calling the record getters, which would throw
        // once the records are reset.
        setPageCount(0);

        for (int i = 0; i < pageItems.size(); i++) {
            Chapter p = (Chapter) pageItems.get(i);
            p.reset();
        }
    }

}
