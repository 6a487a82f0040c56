package com.beldaza.reader.core.view.epubr.pagecalc;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;

/**
 * PageCalculator with a WebView to work on calculation
 *
 * Its state is shared with the javascript callbacks, so changes are synchronized
 * on the monitor of the web view.
 */
public class WebViewPageCalc extends PageCalculator {
   /**
    *  True while a sequence of chapters is being calculated
    */
    protected boolean sequentialLoad = true;

    /**
     * Set when the calculation was stopped; pending layout callbacks are then ignored
     */
    public boolean loadFinished = false;

    
    /**
     * Looked up in the reader view at construction, so that view must already hold the page calc
     * web view.
     */
    protected EpubWebViewToPageCalc webView;

    public WebViewPageCalc(EpubReaderController areaMgr) {
        super(areaMgr);
        webView = (EpubWebViewToPageCalc) areaMgr.getReaderView().findViewById(Id.epubr_viewer_webview_pagecalc);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void attach() {
        webView.setPageCalculator(this);
    }

    @Override
    public void onPause() {
        // Read before stopCalculation(), which leaves sequentialLoad alone but ends the current
        // load.
        boolean needSave = hasCurrentChapter();
        stopCalculation();
        if (needSave)
            getReaderActivity().saveProgress();
    }

    /**
     * Stops calculation on stop
     */
    @Override
    public void onStop() {
       stopCalculation();
    }

    @Override
    public void onDetach() {
      stopCalculation();
    }

    public boolean hasCurrentChapter() {
        // True only while a sequential load is still in progress on a loaded chapter.
        return ((webView.getCurrentEpubChapterInWebViewToPageCalcReflowable()!=null) && sequentialLoad);
    }

    //Pages are only calculated in paging mode 1
    @Override
    protected boolean isFirstPageEmpty() {
        // Pages are counted only in paging mode 1, so in other modes this never reports empty.
        return super.isFirstPageEmpty() && (User.getInstance().getLibrary().getPagingMode() == 1);
    }

    /**
     * Starts calculating again the page positions
     */
    @Override
    protected void calculate() {
        // Held so the JS layout callbacks see the reset state consistently with the restart.
        synchronized (webView.getMonitorUIJSThreads()) {
            stopCalculation();
            //First layout calculation
            sequentialLoad = true;
            // Cleared after stopCalculation() has set it, so new layout callbacks are accepted
            // again.
            loadFinished = false;
            pageOffset = 0;
            EpubReaderActivity readerActivity = getReaderActivity();
            readerActivity.setPage(0);

            if(User.getInstance().getLibrary().getPagingMode() == 1) {
                //The calculation will be done by the webview for each and every chapter
                calcChapterPages(areaMgr.getChapterAt(0));
            }
        }
    }

    /**
     * Just cancel a sequence of chapters to be calculated, currently in course.  But
     * it leaves a history of positions already calculated.
     */
    private void stopCalculation() {
        synchronized (webView.getMonitorUIJSThreads()) {
            if (hasCurrentChapter()) {
                //Set flag to know this load has been stopped
                loadFinished = true;
                webView.cancelPendingLoads();
                webView.stopLoading();
                webView.clearView();
            }
        }
    }

    /**
     * Adds the pages of the chapters already calculated and starts loading the first one that is not.
     */
    public void calcChapterPages(Chapter chapter) {
        Chapter nextChapter = chapter;
        // Chapters with stored layout are counted straight away; only the first uncalculated one
        // is loaded in the web view.
        while(nextChapter != null && nextChapter.isLoaded()) {
            addChapterPages(nextChapter);
            nextChapter = nextChapter.nextChapterPages();
        }

        if (nextChapter != null) {
            // The web view reports the layout back through the js interface
            Bookmark chap = (Bookmark) nextChapter;

            // Saves progress every 50 chapter ids during a long calculation, for example at ids 0,
            // 50, 100.
            if ((chap.getChapterIndex() % 50) == 0)
                getReaderActivity().saveProgress();

            webView.showChapterAt(chap, PercentPosition.ZERO);
        } else {
            EpubReaderActivity readerActivity = getAreaMgr().getActivity();
            readerActivity.setPage(pageOffset);
            sequentialLoad = false;

            webView.clearView();
        }
    }

    /**
     * Adds chapter pages. Just to refresh overview if needed
     *
     * @param ch
     */
    @Override
    public void addChapterPages(Chapter ch) {
        super.addChapterPages(ch);
        if (ch instanceof Bookmark) {
            EpubReaderController areaMgr = getAreaMgr();
            // Only the chapter being read triggers an overview refresh.
            if (ch == areaMgr.getReadMode().getCurrentPage())
                areaMgr.getWebOverView().onChapterRefreshed(areaMgr.getReadMode().getCurrWebView());
        }
    }


}
