/*
 * JavaScript bridge for the page-calculation web view. When a chapter reports its size, it matches
 * the report to the live chapter view and posts a ChapterLayoutRunnable, so the layout is applied
 * on the UI thread.
 */
package com.beldaza.reader.core.view.epubr.pagecalc;

import android.webkit.JavascriptInterface;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.ReaderJsBridge;

public class PageCalcJsInterface extends ReaderJsBridge {

    public PageCalcJsInterface(EpubWebViewToPageCalc webView) {
        super(webView);
    }

    public EpubWebViewToPageCalc getEpubWebViewToPageCalc () {
        return (EpubWebViewToPageCalc)webView;
    }

    /**
     * Finds the chapter of the request and posts its layout to the UI thread.
     * @param chapterRequestId
     * @param chapterId
     * @param width
     * @param height
     */
    @JavascriptInterface
    public void onChapterLayoutToPageCalc(int chapterRequestId, int chapterId, int width, int height){
        // A report whose request no longer maps to a chapter view is dropped; a match whose
        // chapter index differs throws ReaderException.
        final EpubChapterView chapter = findChapterByRequest(chapterRequestId);
        if (chapter != null) {
            if (chapter.getChapter().getChapterIndex() != chapterId) {
                throw new ReaderException("INTERNAL ERROR");
            }
            // Posted rather than run here; the runnable checks the request again under the monitor
            // before using it.
            webView.post(new ChapterLayoutRunnable(this, chapterRequestId, chapter, width, height));
        }
    }


}
