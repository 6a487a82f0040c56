/*
 * Base chapter view for the page-calculation web view; it exposes its web view as
 * EpubWebViewToPageCalc and reports that paged mode is off.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.view.epubr.EpubChapterView;

public abstract class PageCalcChapter extends EpubChapterView {

    public PageCalcChapter(EpubWebViewToPageCalc parent, Chapter chapter, String chapterHeadLocation, int requestId) {
        super(parent, chapter, chapterHeadLocation, requestId);
    }

    public EpubWebViewToPageCalc getEpubWebViewToPageCalc() {
        return (EpubWebViewToPageCalc) webView;
    }

    @Override
    protected boolean isPagedMode() {
        return false;
    }

}
