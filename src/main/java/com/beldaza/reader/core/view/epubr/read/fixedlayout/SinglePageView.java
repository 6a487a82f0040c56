/*
 * Chapter state for a fixed-layout chapter shown as a single page. It reports one page with no
 * columns, rows, scrolling or neighbouring indexes, and answers most layout queries with
 * constants. Its own work is zoom handling: after each layout update and after a selection is
 * cleared, it resets the web view's zoom through the pre-paged scroll and zoom processor. Bookmark
 * notifications are ignored, and only the first recorded bookmark is exposed.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.model.ChapterLocation;
import com.beldaza.reader.core.model.PositionEntry;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewToRead;

import java.util.LinkedList;

public class SinglePageView extends ChapterReadState {
    public SinglePageView(EpubWebViewToRead epubWebViewToRead , ChapterLayout chapterLayout , final String spinePath , final int requestId , boolean reverseColumns) {
        super(epubWebViewToRead, chapterLayout, spinePath , requestId , reverseColumns);
    }

    public ChapterLayout getChapterLayout() {
        return (ChapterLayout) super.getChapter();
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public boolean isFixedLayout() {
        return true;
    }

    /**
     * Runs the base checks first, then rejects any page index other than 0, matching the page span
     * of 1.
     */
    @Override
    protected void assertFirstPage(int pageIndex, boolean[] columnOrderArray) {
        super.assertFirstPage(pageIndex, columnOrderArray);
        if (pageIndex != 0) throw new ReaderException("INTERNAL ERROR");
    }

    @Override
    public int getColumnCount() {
        return 0;
    }
    /**
     * Returns this fixed path whatever spinePath was passed to the constructor.
     */
    @Override
    public String getSpinePath() {
        return "/0/3";
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public void onScrollEvent(ReaderSettings readerSettings) {

    }

    @Override
    public float getScrollRatio() {
        return 0;
    }

    /**
     * Both neighbour indexes report -1.
     */
    @Override
    public int getPreviousIndex() {
        return -1;
    }

    @Override
    public int getNextIndex() {
        return -1;
    }

    @Override
    public int getPageSpan() {
        return 1;
    }

    /**
     * Resets zoom with no callback, then hands PercentPosition.ZERO and false to addPending.
     */
    @Override
    public void onSelectionCleared(Position positionBeforeClear) {
        getReadView().getPrePagedScrollAndZoomProcessor().toggleZoom(null);
        addPending(PercentPosition.ZERO, false);
    }

    @Override
    public int measureLayout(float initialScale, int chapterWidth, int chapterHeight, int availableWidth, int availableHeight, float scaleHeightFactor, int orientationHandlingFlag1, int orientationHandlingFlag2, int zeroPadding) {
        return 0;
    }

    /**
     * The reset is posted 100 ms ahead, so it runs only after the synchronous super.updateLayout
     * call below has returned.
     */
    @Override
    public void updateLayout(int chapterWidth, float initialScale, int zero, int columnWidth, int pageHeight, float previousRowNormalHeight, int scrollPositionAdjustFlag) {
        final EpubWebViewToRead webView = getReadView();

        webView.postDelayed(new ClearProcessorTask(this, webView), 100L);

        super.updateLayout(chapterWidth, initialScale, zero, columnWidth, pageHeight, previousRowNormalHeight, scrollPositionAdjustFlag);
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void releaseLayout() {
    }

    /**
     * Positioning by Position is not supported here; any call throws ReaderException.
     */
    @Override
    public void applyPosition(Position position, boolean fixPositionOffset1) {
        throw new ReaderException("INTERNAL ERROR");
    }

    @Override
    public void onBookmarksLoaded(LinkedList link) {

    }

    @Override
    public void onBookmarksAdded(LinkedList link) {
    }

    /**
     * Returns the head of the record list as stored, or null when the list is null or empty.
     */
    @Override
    public ChapterLocation getFirstBookmark() {
        LinkedList list = getRecordList();
        return list != null && !list.isEmpty() ? (ChapterLocation) list.getFirst() : null;
    }

    @Override
    public void onBookmarksRemoved(LinkedList link1) {
    }

    @Override
    public void onViewEvent(PositionEntry viewTag) {
    }

    @Override
    public float getPageScale() {
        // The page scale is the web view's current zoom.
        return getReadView().getCurrentScale();
    }
}
