/*
 * Numbers the book's pages. Chapters are added in order through addChapterPages, which gives each
 * one its first page from the running pageOffset and then advances the offset by its span.
 * createCalculator chooses ChapterListPageCalc for fixed-layout books and WebViewPageCalc
 * otherwise. onStart and onResume calculate only while the pagination has no pages, while
 * recalculate and onBookmarkChanged always call calculate.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.view.epubr.EpubReaderController;

/**
 * Page calculator. Assigns the start page and page count of every chapter of the book.
 */
public abstract class PageCalculator {
    protected EpubReaderController areaMgr;
    /**
     * Number of pages counted so far; subclasses reset it to 0 before each calculation.
     */
    public int pageOffset = 0;

    /**
     * Instantiate a PageCalculator according to the reader settings
     * @param areaMgr
     * @return
     */
    public static PageCalculator createCalculator (EpubReaderController areaMgr) {
        boolean chapterListMode = areaMgr.getActivity().getBook().isFixedLayout();
        if(chapterListMode)
            return new ChapterListPageCalc(areaMgr);
        else
            return new WebViewPageCalc(areaMgr);
    }

    public PageCalculator(EpubReaderController areaMgr) {
        this.areaMgr = areaMgr;
    }

    public abstract void destroy();
    public abstract void attach();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDetach();
    protected abstract void calculate();

    public void onResume() {
        calcIfEmpty();
    }

    public void onStart() {
        calcIfEmpty();
    }

    /**
     * Recalculates all positions
     */
    public void recalculate() {
        calculate();
    }


    /**
     * Recalculates all positions after the given chapter changed.
     */
    public void onBookmarkChanged(Bookmark bm) {
        calculate();
    }

    protected void calcIfEmpty() {
        if (isFirstPageEmpty())
            calculate();
    }

    protected boolean isFirstPageEmpty() {
        // A page count of zero is taken to mean the pages are not yet calculated.
        return getReaderActivity().getPagination().getPageCount()==0;
    }

    public EpubReaderActivity getReaderActivity() {
        return areaMgr.getActivity();
    }

    public EpubReaderController getAreaMgr() {
        return areaMgr;
    }

    public void addChapterPages(Chapter model) {
        // Example: with pageOffset 10 and a span of 4, the chapter starts on page 11 and
        // pageOffset becomes 14.
        model.setCurrentPage(pageOffset+1);
        model.setPageOffset(pageOffset+1);
        pageOffset += model.getPageSpan();
        EpubReaderActivity readerActivity = getReaderActivity();
        readerActivity.showLocation(model);
    }
}
