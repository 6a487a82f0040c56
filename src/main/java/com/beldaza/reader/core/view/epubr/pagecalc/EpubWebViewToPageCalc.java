/*
 * Loads reflowable chapters only to measure them. It installs the page-calculation client and JS
 * bridge and builds a ReflowableChapterPageCalc view for each Bookmark chapter. It reaches the
 * reader controller through the WebViewPageCalc given to setPageCalculator, so a calculator must
 * be attached before getEpubReaderAreaMgr is called or a layout callback runs.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import android.content.Context;
import android.util.AttributeSet;

import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubWebView;
import com.beldaza.reader.core.view.epubr.pagecalc.reflowable.ReflowableChapterPageCalc;

/**
 * A web view for epubR used for page calculation.
 *
 * Each chapter loaded in it reports its layout through
 * {@link PageCalcJsInterface#onChapterLayoutToPageCalc}.
 */
public class EpubWebViewToPageCalc extends EpubWebView {

    /**
     * Null until attach calls setPageCalculator; ChapterLayoutRunnable reads its loadFinished
     * flag.
     */
    protected WebViewPageCalc pageCalculator;

    public EpubWebViewToPageCalc(Context context, AttributeSet atts) {
        super(context, atts);
        setWebViewClient(new PageCalcWebViewClient(this));
        addJsInterface(new PageCalcJsInterface(this));
    }

    public WebViewPageCalc getEpubPageCalculatorWithReflowable() {
        return pageCalculator;
    }

    /**
     * Creates the chapter view for a reflowable chapter. Loading with view port is not supported here.
     */
    @Override
    protected EpubChapterView createChapter(Chapter item, String chapterLocation, int requestId, boolean loadViewPort) {
        // Only a Bookmark chapter loaded without a view port is accepted; a view-port load or any
        // other chapter type throws ReaderException.
        if (loadViewPort) {
            throw new ReaderException("INTERNARL ERROR");
        }  else {
            if (!(item instanceof Bookmark)) {
                throw new ReaderException("INTERNAL ERROR");
            }
            return new ReflowableChapterPageCalc(this, (Bookmark)item, chapterLocation, requestId);
        }
    }

    public ReflowableChapterPageCalc getCurrentEpubChapterInWebViewToPageCalcReflowable() {
        // The cast relies on createChapter, which here builds only ReflowableChapterPageCalc
        // views.
        return (ReflowableChapterPageCalc)getCurrentEpubChapterInWebView();
    }

    public void setPageCalculator(WebViewPageCalc pageCalculator) {
        this.pageCalculator = pageCalculator;
    }

    @Override
    public EpubReaderController getEpubReaderAreaMgr() {
        // Throws NullPointerException while no calculator has been set.
        return pageCalculator.getAreaMgr();
    }

}
