package com.beldaza.reader.core.view.epubr.pagecalc.reflowable;

import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.view.epubr.pagecalc.EpubWebViewToPageCalc;
import com.beldaza.reader.core.view.epubr.pagecalc.PageCalcChapter;
import com.beldaza.reader.core.view.epubr.pagecalc.WebViewPageCalc;

/**
 * Layout information for a reflowable page (strictly a chapter)
 */
public class ReflowableChapterPageCalc extends PageCalcChapter {

    public ReflowableChapterPageCalc(EpubWebViewToPageCalc parent, Bookmark chapter, String chapterHeadLocation, int requestId) {
        super(parent, chapter, chapterHeadLocation, requestId);
    }

    public Bookmark getPageModel() {
        return (Bookmark)chapter;
    }


    /**
     * Stores the paging information from javascript in the model if it is not calculated yet,
     * adds the chapter pages to the book page count and continues with the next chapter.
     */
    public void layoutPage(int width, int height) {
        // The stored layout is kept if present; chapters always get their pages counted.
        Bookmark model = getPageModel();
        if (!model.isLoaded()) {
            model.setSpan(width, height);
        }
        WebViewPageCalc pageCalculator = getEpubWebViewToPageCalc().getEpubPageCalculatorWithReflowable();
        pageCalculator.addChapterPages(model);
        // Continues the chain; a null next chapter ends the calculation and publishes the page
        // total.
        pageCalculator.calcChapterPages(model.nextChapterPages());
    }
}
