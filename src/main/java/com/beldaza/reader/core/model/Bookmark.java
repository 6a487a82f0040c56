/*
 * Page record for a VariableChapter, whose length is known only after layout. setSpan stores the
 * page span and the unit count, and most getters throw until that has happened. The methods
 * convert between a 0–100 percentage, 1-based pages and 0-based units. A unit covers the number of
 * pages that the owning ChapterLayout2 reports: 1, or the library column count for the layout
 * created with alternate = true. Any change to the span marks the book as reading.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.position.BasePosition;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;
import com.beldaza.reader.core.view.epubr.position.RelativePagePosition;
import com.beldaza.reader.core.view.epubr.position.StepPosition;

public class Bookmark extends Chapter {

    protected boolean loaded = false;
    protected int pageSpan;
    /**
     * Number of units after layout. Each unit holds getPagesPerUnit() pages.
     */
    protected int totalUnits;

    public Bookmark(ChapterLayout2 pagination, VariableChapter entry) {
        super(pagination, entry);
    }

    /**
     * Returns true only when an earlier span was replaced. A first load returns false, and so does
     * a reload where both counts match, which also keeps the old values.
     */
    public boolean setSpan(int pageCount, int charCount) {

        boolean alreadyLoaded = false;

        if (loaded) {
            if (pageSpan == pageCount && totalUnits == charCount) {
                return alreadyLoaded;
            }

            alreadyLoaded = true;
        }

        pageSpan = pageCount;
        totalUnits = charCount;

        loaded = true;

        // Any new or changed span marks the book as reading.
        BookAccess spine = pagination.getSpine();
        spine.setReading(true);

        return alreadyLoaded;
    }

    public int getPagesPerUnit() {
        return pagination.getTotalPagesFor();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getTotalUnits() {
        if (!isLoaded()) {
            throw new ReaderException("INTERNAL ERROR");
        }

        return totalUnits;
    }

    public int getPageSpan() {
        if (!isLoaded()) {
            throw new ReaderException("INTERNAL ERROR");
        }

        return pageSpan;
    }

    public int getCharSpan() {
        if (!isLoaded()) {
            throw new ReaderException("INTERNAL ERROR");
        }

        // Example: 10 units at 2 pages per unit give 20.
        return totalUnits * getPagesPerUnit();
    }

    public void reset() {
        loaded = false;
        pageSpan = 0;
        totalUnits = 0;

        super.reset();
    }

    public int pageAtPercent(float percent) {
        if (!isLoaded()) {
            throw new ReaderException("INTERNAL ERROR " + getEntry().getHref());
        }

        return pageAtPercent(percent, pageSpan, totalUnits);
    }

    public int pageAtPercent(float percent, int pageSpan, int totalUnits) {
        // The span must be set and positive. At 100 % the result is the last unit whatever the
        // page count is.
        if (totalUnits <= 0) {
            throw new ReaderException("INTERNAL ERROR " + getEntry().getHref());
        } else if (pageSpan <= 0) {
            throw new ReaderException("INTERNAL ERROR " + getEntry().getHref());
        } else if (percent == 100.0f) {
            return totalUnits - 1;
        } else if ((percent == 0.0f) || (pageSpan == 1)) {
            return 0;
        } else {

            int unitsOffset;

            // Maps the percentage onto 1-based pages, and the 0.001 lifts float results just under
            // a whole number. Example: pageSpan 11 at 50 % gives floor(6.001) = 6, so unit 5 with
            // one page per unit, or pageToUnit(7) = 3 with two.
            int p = (int) Math.floor(1 + (pageSpan - 1) * percent / 100 + 0.001f);

            if (getPagesPerUnit() == 2) {
                unitsOffset = pageToUnit(++p);
            } else {
                unitsOffset = --p;
            }
            return unitsOffset;
        }
    }

    public float percentForPage(int pageIndex) {
        // Page 1 returns 0 even before the record is loaded.
        if (pageIndex == 1) {
            return 0.0f;
        } else {
            if (!isLoaded()) {
                throw new ReaderException("INTERNAL ERROR");
            }

            int pageTotal = getPageSpan();

            if (pageTotal == 1) {
                return 0.0f;
            } else {
                // Same as 100 * (page - 1) / (total - 1). For example, page 3 of 5 gives 50.
                return 100.0f * (1 - pageIndex) / (1 - pageTotal);
            }
        }
    }

    public boolean findPageIndex(int pageIndex, int[] indexRef) {
        if (!isLoaded()) {
            throw new ReaderException("INTERNAL ERROR");
        }

        int totalChars = getCharSpan();
        int offset = getPageOffset();

        // An offset of 0 means setPageOffset has not placed this chapter yet.
        if (offset == 0) {
            throw new ReaderException("INTERNAL ERROR");
        }

        // Global pages run from the offset to offset + charSpan - 1, and the local 1-based index
        // is written into indexRef[0]. Example: offset 40 with a span of 10 maps page 45 to 6,
        // while page 50 returns false.
        if (offset <= pageIndex && pageIndex <= offset + totalChars - 1) {
            indexRef[0] = pageIndex - offset + 1;
            return true;
        }

        return false;
    }

    public int pageToUnit(int pageIndex) {
        if (getPagesPerUnit() == 2) {
            // Maps a 1-based page to a 0-based unit. In two-page mode pages 1 and 2 map to unit 0,
            // and pages 3 and 4 map to unit 1.
            return (pageIndex - 1) / 2;
        }

        return pageIndex - 1;
    }

    public int unitToPage(int charPos) {
        if (charPos == 0) {
            return 1;
        }

        if (getPagesPerUnit() == 2) {
            // Example: unit 3 maps to page 7 with two pages per unit, or to page 4 with one.
            return charPos * 2 + 1;
        }

        return charPos + 1;
    }

    public int pageStartOfUnit(int charPos) {
        int pageIndex;

        if (charPos == 0) {
            pageIndex = 1;
        } else {
            pageIndex = unitToPage(charPos);

            if (pageIndex == 1) {
                pageIndex = 1;
            } else {
                if (getPagesPerUnit() == 2) {
                    // In two-page mode the start page is one lower than unitToPage gives. For
                    // example, unit 3 gives page 6.
                    pageIndex--;
                }
            }
        }

        return pageIndex;
    }

    public float percentForUnit(int charPos) {
        if (charPos == 0) {
            return 0.0f;
        }

        // Example: one page per unit, a span of 5 and unit 2 give page 3, which is 50 %.
        return percentForPage(pageStartOfUnit(charPos));
    }


    /**
     * Resolves a position to a unit index; primaryRef[0] is set for even pages in two-page mode.
     */
    public int pageFromPosition(BasePosition position, boolean[] primaryRef) {
        int pageIndex;

        // A percent position goes through pageAtPercent, a relative page is converted from a
        // 1-based page to a unit, and a step is used directly as the unit.
        if (position instanceof PercentPosition) {
            primaryRef[0] = false;
            PercentPosition percentPosition = (PercentPosition) position;
            pageIndex = pageAtPercent(percentPosition.getPercent());
        } else if (position instanceof RelativePagePosition) {
            RelativePagePosition relativePagePosition = (RelativePagePosition) position;
            pageIndex = relativePagePosition.getRelativePage();

            // Example: relative page 4 in two-page mode sets primaryRef[0] to true and yields unit
            // 1.
            primaryRef[0] = (getPagesPerUnit() == 2) && (pageIndex % 2 == 0);
            pageIndex = pageToUnit(pageIndex);
        } else if (position instanceof StepPosition) {
            primaryRef[0] = false;
            StepPosition stepPosition = (StepPosition) position;
            pageIndex = stepPosition.getStep();
        } else {
            throw new ReaderException("INTERNAL ERROR");
        }

        return pageIndex;
    }


}
