/*
 * Computes page offsets for fixed-layout books without a web view. Each chapter's page span is
 * already known, so calculate walks the chapter list from the first chapter and adds the pages in
 * order. The lifecycle hooks are empty because nothing is loading that would need stopping.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.view.epubr.EpubReaderController;

/**
 * Standard pageCalculator for lists of chapters
 */
public class ChapterListPageCalc extends PageCalculator {

    public ChapterListPageCalc(EpubReaderController areaMgr) {
        super(areaMgr);
    }

    //Nothing needs to be done here
    @Override
    public void destroy() {}
    @Override
    public void attach() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}
    @Override
    public void onDetach() {}

    @Override
    protected void calculate() {
        // This class does not override isFirstPageEmpty, so recalculate and onBookmarkChanged do
        // nothing once the pagination has pages.
        if (isFirstPageEmpty())
        {
            pageOffset = 0;
            EpubReaderActivity readerActivity = getReaderActivity();
            readerActivity.setPage(0);
            ChapterLayout startChapter = (ChapterLayout) areaMgr.getChapterAt(0);
            addChapters(startChapter);
            // The page is set to 0 first and to the total afterwards. Example: spans 3 and 5 give
            // the chapters offsets 1 and 4 and a final page of 8.
            readerActivity.setPage(pageOffset);
        }
    }



    /**
     * Adds the pages of the given chapter and all following ones.
     */
    private void addChapters(ChapterLayout nextChapter) {
        for (; nextChapter != null;
                nextChapter = (ChapterLayout) nextChapter.nextChapterPages()) {
            addChapterPages(nextChapter);
        }
    }

}
