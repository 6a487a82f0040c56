/*
 * Coordinates the reader area and forwards lifecycle calls to the parts it owns: the step web view
 * manager, the page calculator, the page-info overlay and the two page-turn animation views. The
 * constructor looks the views up and hands them this controller. attach then hooks up the web
 * views and the calculator, so it must follow construction. resume, pause, stop and destroy each
 * call into the manager and calculator in a fixed order. The controller also holds state shared
 * during chapter loading: a paused flag, a request id counter, the resource cache and the book's
 * origin URL.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.R;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.pagecalc.PageCalculator;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPercentPosition;
import com.beldaza.reader.core.view.epubr.read.PageBitmapListener;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewManager;
import com.beldaza.reader.core.view.epubr.read.StepAnimationCaptureLRView;
import com.beldaza.reader.core.view.epubr.read.StepAnimationCurlView;
import com.beldaza.reader.core.view.epubr.read.StepInfoOverWebView;
import com.beldaza.reader.core.view.epubr.read.StepWebViewManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EpubReaderController
{
    protected EpubReaderView readerView;
    protected EpubWebViewManager readMode;
    protected PageCalculator pageCalc;
    protected StepInfoOverWebView webOverView;
    protected StepAnimationCaptureLRView captureLRView;
    protected StepAnimationCurlView curlView;
    
    // Paused only means that the reader area (or activity/bottom-bar)
    // is busy with some process and does not allow for navigation
    protected AtomicBoolean pausedFlag = new AtomicBoolean();

    /**
     * Source of increasing ids for nextRequestId; being atomic, concurrent increments never hand
     * out the same id twice.
     */
    protected AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Set by destroy and never reset.
     */
    protected boolean released;
    
    // Cache for chapter resources (images, css, fonts...)
    protected ChapterCache chapterCache = new ChapterCache();
    
    public EpubReaderController(EpubReaderView readerView)
    {
        super();

        this.readerView = readerView;
        
        //
        // Initialize step-animation views
        webOverView = (StepInfoOverWebView)readerView.findViewById(R.id.epubr_viewer_step_info_over_webview);
        // Each id must resolve to a view of the cast type in readerView's layout, or the cast or
        // the setReader calls below fail.
        captureLRView = (StepAnimationCaptureLRView)readerView.findViewById(R.id.epubr_viewer_step_anim_capturelr);
        curlView = (StepAnimationCurlView)readerView.findViewById(R.id.epubr_viewer_step_anim_curl);
        // The views lay out before the web views are attached, so they know their reader first.
        webOverView.setReader(this);
        captureLRView.setReader(this);
        curlView.setReader(this);

        //
        // Initialize components
        readMode = new StepWebViewManager(this);
        // Built after readMode, so both parts exist before attach calls into them.
        pageCalc = PageCalculator.createCalculator(this);
    }
    
    /**
     * Call once the controller is constructed; the web views are attached before the page
     * calculator.
     */
    public void attach()
    {
        readMode.attachWebViews();
        pageCalc.attach();
    }

    /**
     * newLayout is passed to the manager's reload, and the page count is recalculated right after.
     * Both animation views are then told the current transition setting.
     */
    public void applyReadMode(boolean newLayout)
    {
        //
        // 1. Reload both webviews
        readMode.reloadPage(newLayout);
        pageCalc.recalculate();
        
        //
        // 2. Update the animation views to the current mode
        isAnimationEnabled();
        // Transition setting: 0 means no animation, 1 the capture left/right view and 2 the curl
        // view, as mapped in getCurrentAnimationView.
        int currentAnim = User.getInstance().getLibrary().getPageTransition();
        captureLRView.onStepChanged(currentAnim);
        curlView.onStepChanged(currentAnim);
    }
    
    /**
     * Unlike applyReadMode, leaves the web views and page count alone and only resets the
     * animation views to the current transition.
     */
    public void updateReadMode()
    {
        int currentAnim = User.getInstance().getLibrary().getPageTransition();
        captureLRView.onStepReset(currentAnim);
        curlView.onStepReset(currentAnim);
    }
    
    /**
     * Stops calculation, then the current web view, then clears the capture view and hides the
     * curl view; the paused flag is left as it is.
     */
    public void stop()
    {
        getPageCalc().onStop();
        readMode.stopCurrentWebView();
        captureLRView.reset();
        curlView.hide();
    }
    
    public void resume()
    {
        // The paused flag is cleared before reading and calculation resume, then the overlay is
        // refreshed.
        pausedFlag.set(false);
        readMode.resumeReading();
        pageCalc.onResume();
        webOverView.onRefresh();
    }
    
    /** Redraws the page info once a seek has moved the reading point. */
    public void onSeekFinished()
    {
        webOverView.onRefresh();
    }

    //
    // 1. Pause calculation
    // 2. Set the paused flag
    public void pause()
    {
        pageCalc.onPause();
        pauseFlag();
    }
    
    public void onActivityPause()
    {
        readMode.onActivityPause();
    }
    
    /////
    // Getters/Setters
    /////
    
    public PageCalculator getPageCalc() {
        return pageCalc;
    }
    
    public EpubReaderActivity getActivity() {
        return readerView.getEpubReaderActivity();
    }
    
    public EpubReaderView getReaderView() {
        return readerView;
    }
    
    /**
     * True for any transition setting other than 0.
     */
    public boolean isAnimationEnabled()
    {
        return User.getInstance().getLibrary().getPageTransition() != 0;
    }
    
    /**
     * Returns null for setting 0 and for any value other than 1 or 2, so callers must handle a
     * missing animation view.
     */
    public PageBitmapListener getCurrentAnimationView()
    {
        PageBitmapListener ret = null;
        int currentAnim = User.getInstance().getLibrary().getPageTransition();
        switch(currentAnim)
        {
        case 0:
            // ret = null
            break;
        case 1:
            ret = getCaptureLRView();
            break;
        case 2:
            ret = getCurlView();
            break;
        }
        return ret;
    }
    
    public StepAnimationCaptureLRView getCaptureLRView() {
        return captureLRView;
    }

    public StepAnimationCurlView getCurlView() {
        return curlView;
    }

    //
    // Restart the webview(s) to calculate the next or current page post styled view
    public void refreshWebViews()
    {
        readMode.updateWebViews();
        pageCalc.recalculate();
    }

    //
    // Change current position for next/prev steps
    public void goToChapterPosition(Chapter c, NodeOffsetPercentPosition p)
    {
        readMode.navigateTo(c, p);
        pageCalc.onStart();
    }
    
    public void destroy()
    {
        // The flag is set before teardown starts, so isReleased already reports true while the web
        // views and calculator are being destroyed.
        released = true;
        readMode.destroyWebViews();
        pageCalc.destroy();
    }
    
    ////////
    // Flags
    ////////
    
    public void pauseFlag() {
        pausedFlag.set(true);
    }
    
    public boolean isReleased() {
        return released;
    }

    public boolean isPaused() {
        return pausedFlag.get();
    }
    
    ////////
    // Chapter loading stuff
    ////////
    
    public ChapterCache getChapterCache() {
        return chapterCache;
    }
    
    public String getBookOrigin()
    {
        String isbn = "";
        Book book = getActivity().getBook();
        if (book.isRemote())
            isbn = book.getIsbn();
        else if (book.isLocal())
            ;
        else
            throw new ReaderException("INTERNAL ERROR");
        return "http://falsehost-"+isbn.toLowerCase();
    }
    
    ////////

    public int nextRequestId() {
        // The first id returned is 1, and each call returns one more than the one before.
        return requestCounter.incrementAndGet();
    }
    
    ////////
    
    public EpubWebViewManager getReadMode() {
        return readMode;
    }
    
    public StepInfoOverWebView getWebOverView() {
        return webOverView;
    }
    
    public Chapter getChapterAt(int chapterIndex) {
        return getActivity().getPagination().getPageItem(chapterIndex);
    }

    public void onActivityStart()
    {
        //
        // Inform the transition managers
        readMode.onActivityStart();

        // Re-draw the webOverView
        webOverView.redraw();
    }
    
    public void onActivityStop()
    {
        //
        // Inform the transition managers
        readMode.onActivityStop();
        
        // Clear web-over-views
        webOverView.refreshState();
    }

    protected void hideNotes() {
        webOverView.hideNotes();
    }
    
    protected void showNotes() {
        webOverView.showNotes();
    }
    
}
