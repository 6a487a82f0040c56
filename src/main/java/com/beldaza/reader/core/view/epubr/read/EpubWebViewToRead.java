package com.beldaza.reader.core.view.epubr.read;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebSettings;

import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubReaderView;
import com.beldaza.reader.core.view.epubr.EpubWebView;
import com.beldaza.reader.core.view.epubr.position.NodeIdPosition;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.fixedlayout.SinglePageView;
import com.beldaza.reader.core.view.epubr.read.fixedlayout.ZoomController;
import com.beldaza.reader.core.view.epubr.read.reflowable.ActionModeCallbacks;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;
import com.beldaza.reader.core.view.epubr.read.reflowable.SelectActionModeCallbackWrapper;
import com.beldaza.reader.core.view.epubr.action.PositionAction;

/**
 * EpubWebView used just to read.
 * <p/>
 * 1. It can be a view on screen or invisible.
 * 2. It can respond to touch events
 */
public class EpubWebViewToRead extends EpubWebView {

    /**
     * Set by setEpubWebViewMgr(); the navigation and manager methods need it before they run.
     */
    protected EpubWebViewManager epubWebViewMgr;
    protected PageTurnController touchListener;
    protected SelectActionModeCallbackWrapper selectActionModeCallbackWrapper;
    protected boolean selectionActive;
    protected boolean attachedToWindow;
    protected ZoomController zoomController;
    protected EpubReadWebViewClient webViewClient;
    protected float initialScale;
    private OnNextPageListener userGoNextPageListener;

    public EpubWebViewToRead(Context context, AttributeSet atts) {
        super(context, atts);
        touchListener = new PageTurnController(this);
        selectionActive = false;
        attachedToWindow = false;
        zoomController = new ZoomController(this);
        webViewClient = new EpubReadWebViewClient(this);
        setWebViewClient(webViewClient);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        setOnTouchListener(touchListener);

        EpubJsBridge epubJsBridge = new EpubJsBridge(this);
        addJsInterface(epubJsBridge);

        setDrawingCacheEnabled(true);
        initialScale = getScale();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public ZoomController getPrePagedScrollAndZoomProcessor() {
        return zoomController;
    }

    /**
     * WebView on attached on window. To ensure not throwing error (fragment not attached..)
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * WebView on detached on window. To ensure not throwing error (fragment not attached..)
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    public boolean isAttached()  {
        return attachedToWindow;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Indicates that the view reserves the size but is not visible.
     */
    public void makeInvisible() {
        setVisibility(View.INVISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }


    public boolean isCurrentCached() {
        ChapterReadState chapterState = getCurrentEpubChapterInWebViewReadState();
        return chapterState != null && chapterState.cached();
    }




    public float getInitialScale() {
        return initialScale;
    }

    public EpubReadWebViewClient getEpubWebViewClientToRead() {
        return webViewClient;
    }

    public SelectActionModeCallbackWrapper getSelectActionModeCallbackWrapper() {
        return selectActionModeCallbackWrapper;
    }

    /**
     * Sets the wrapper and hides or shows the overlay when the selection mode starts or ends.
     *
     * @param selectActionModeCallbackWrapper
     */
    public void setSelectActionModeCallbackWrapper(SelectActionModeCallbackWrapper selectActionModeCallbackWrapper) {
        // The overlay hides when a selection starts and shows again when it ends; a repeat setting
        // with the same state does nothing.
        if (!hasSelectActionMode() && selectActionModeCallbackWrapper != null)
                hideOverlay();
        else if (hasSelectActionMode() && selectActionModeCallbackWrapper == null)
                showOverlay();
        this.selectActionModeCallbackWrapper = selectActionModeCallbackWrapper;
    }

    public boolean hasSelectActionMode() {
        return selectActionModeCallbackWrapper != null;
    }


    public void hideOverlay() {
        getEpubReaderActivity().hideOverlay();
    }

    public void showOverlay() {
        getEpubReaderActivity().showOverlay();
    }

    /**
     * Wraps the callback for the current chapter; no action mode is started when there is no wrapper.
     *
     * @param callback
     * @return
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The wrapper may return null when the current chapter allows no selection; then no action
        // mode is started.
        callback = SelectActionModeCallbackWrapper.create(getCurrentEpubChapterInWebViewReadState(), callback);
        if (callback == null)
            return null;

        ActionMode actionMode = super.startActionMode(callback);

        return (actionMode == null) ? null : actionMode ;
    }

    public void setEpubWebViewMgr(EpubWebViewManager epubWebViewMgr) {
        this.epubWebViewMgr = epubWebViewMgr;
    }

    @Override
    public void reloadChapter() {
        super.reloadChapter();
        invalidateCurrent();

        ChapterReadState chapterState = getCurrentEpubChapterInWebViewReadState();
        // A cached chapter keeps its content and only resets its state; otherwise the loads are
        // cancelled and the view is cleared.
        if (chapterState!=null && chapterState.isCached()) {
            chapterState.resetState();
        }
        else {
            cancelPendingLoads();
            clearView();
        }
        touchListener.reset();
    }


    public void stopLoads() {
        cancelPendingLoads();
    }

    public void invalidateCurrent() {
        synchronized (getMonitorUIJSThreads()) {
            // Raising the counter makes callbacks from earlier requests stop matching.
            requestCounter++;

            ChapterReadState c = getCurrentEpubChapterInWebViewReadState();
            if (c!=null) {
                c.markLoaded();
            }
        }
    }

    public ChapterReadState getCurrentEpubChapterInWebViewReadState() {
        return (ChapterReadState)getCurrentEpubChapterInWebView();
    }

    public PageTurnController getEpubWebViewToReadTouchListener() {
        return touchListener;
    }

    public boolean isCurrentWebView() {
        return epubWebViewMgr.isCurrentWebView(this);
    }

    @Override
    protected EpubChapterView createChapter(Chapter item, String chapterLocation, int requestId, boolean loadViewPort) {
        EpubChapterView v;
        if (item instanceof Bookmark) {
            Bookmark chapter = (Bookmark) item;
            v = new EpubStepReader(this, chapter, chapterLocation, requestId, loadViewPort);
        } else {
            if (!(item instanceof ChapterLayout))
                throw new ReaderException("INTERNAL ERROR");
            ChapterLayout chapter = (ChapterLayout)item;
            v = new SinglePageView(this, chapter, chapterLocation, requestId, loadViewPort);
        }
        return v;
    }

    public EpubWebViewManager getEpubWebViewMgrToRead() {
        return epubWebViewMgr;

    }

    @Override
    public EpubReaderController getEpubReaderAreaMgr() {
        return epubWebViewMgr.getHost();
    }


    /**
     * With the given positioning scrolls to this position.
     *
     * @param pos
     * @return false if the current chapter was cached and only finished at the position,
     * true if a navigation to the chapter was started
     */
    public boolean navigateToPosition(Position pos) {
        synchronized (getMonitorUIJSThreads()) {
            ChapterReadState chapterState = getCurrentEpubChapterInWebViewReadState();
            Chapter chapter;
            // A cached chapter is only moved to the position; any other state starts a navigation.
            if (chapterState.cached()) {
                chapterState.finishChapter(pos);
                return false;
            } else {
                chapter = chapterState.getChapter();
                // A cached chapter that is still loading is reused instead of loaded again.
                if (chapterState.isCached() && chapterState.isLoading())
                     navigateStepChapter(chapter, chapterState, pos);
                else
                    hideAndNavigate(chapter, pos);
                return true;
            }
        }
    }


    /**
     * Turns the page forward or backward.
     * Returns false if there is no readable chapter or the chapter could not be queried, true otherwise.
     *  @param next
     *
     */
    public boolean turnPage(boolean next) {
        EpubWebViewManager mgr = getEpubWebViewMgrToRead();
        ChapterReadState chapterToRead = getCurrentEpubChapterInWebViewReadState();
        if (chapterToRead == null) {
            return false;
        }
        // The current chapter cannot be read
        else if (!isCurrentReadable())
            return false;

        // The thumbnail is captured before turning the page so it shows the page being left.
        PageBitmapListener previousChapter = mgr.getHost().getCurrentAnimationView();
        Bitmap previousBitmapToShow = previousChapter==null ? null : chapterToRead.getReadView().captureBitmap();

        boolean chapterLimit;
        try {
            // True means this chapter still has a page in that direction; otherwise the manager
            // moves to the adjacent chapter.
            chapterLimit = next ? chapterToRead.hasLastPage() : chapterToRead.hasFirstPage();
        }
        //A javascript error can affect this process.
        catch (ReaderException re) {
            return false;
        }

        if (!chapterLimit) {
            chapterLimit = next ?mgr.goToNextPage(false) : mgr.goToPreviousPage(false);
        }

        if (chapterLimit)
            mgr.setChapterThumbnail(previousChapter, chapterToRead, previousBitmapToShow, next);
        else if (next && userGoNextPageListener!= null)
            userGoNextPageListener.onEpubFinished();
        return true;
    }

    public boolean isCurrentReadable() {
        ChapterReadState chapterToRead = getCurrentEpubChapterInWebViewReadState();
        return chapterToRead == null ? false : chapterToRead.canRead();
    }


    public void scrollToEnd() {
        if (canScrollVertically(1)) {
            // Scrolls so the bottom of the content meets the bottom of the view, for example range
            // 3000 and extent 800 gives 2200.
            int offset = computeVerticalScrollRange() - computeVerticalScrollExtent();
            scrollTo(getScrollX(), offset);
        }
    }


    /**
     * Applies the given settings to the current chapter, if any.
     */
    public void applySettings(ReaderSettings settings) {
        ChapterReadState chapterState = getCurrentEpubChapterInWebViewReadState();
        if (chapterState!=null)
            chapterState.applySettings(settings);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keep select action mode on target
        if (hasSelectActionMode()) {
            // While selecting, horizontal scrolling is snapped back to the selection target.
            int tl = getSelectActionModeCallbackWrapper().getTargetLeft();
            if (tl != l)
                scrollTo(tl, getScrollY());
        }
    }

    public float getCurrentScale() {
        return getScale();
    }

    public void hideAndNavigate(Chapter chapter, Position pos) {
        // Kept invisible, with its size reserved, until the new chapter has loaded.
        makeInvisible();
        showChapterAt(chapter, pos);
    }

    /**
     * Loads a chapter, and the position when ready.
     * A chapter already loading in this view is reused.
     *
     * @param chapter
     * @param pos
     */
    public void navigateToChapter(Chapter chapter, Position pos) {
        ChapterReadState chapterState = getReadyChapterFor(chapter);
        if (chapterState != null)
            navigateStepChapter(chapter, chapterState, pos);
        // Start a new load
        else
            hideAndNavigate(chapter, pos);
    }

    /**
     * Loads a chapter, and the position when ready. If chapter is null, cancels the pending loads
     */
    private void navigateOrReset(Chapter chapter, Position pos) {
        if (chapter != null) {
            ChapterReadState chapterState = getReadyChapterFor(chapter);
            if (chapterState != null)
                navigateInReadyChapter(chapter, chapterState, pos);
            else
                showChapterAt(chapter, pos);
        }
        else
            cancelPendingLoads();
    }

    /**
     * Navigate to next Chapter<br>
     * If there is no other chapter the pending loads are cancelled
     *
     * @param chapter current
     */
    public void goToNextChapter(Chapter chapter) {
        navigateOrReset(chapter.nextChapterPages(), PercentPosition.ZERO);
    }

    /**
     * Navigate to prev Chapter<br>
     * If there is no other chapter the pending loads are cancelled
     *
     * @param chapter current
     */
    public void goToPreviousChapter(Chapter chapter) {
        navigateOrReset(chapter.previousChapterPages(), PercentPosition.HUNDRED);
    }

    /**
     * Assert if the given chapter is being loaded
     */
    public boolean isCurrentChapter(Chapter chapter) {
        EpubChapterView chapterView = getCurrentEpubChapterInWebView();
        return  chapterView != null && chapterView.getChapter()==chapter;
    }

    /**
     * Hides the view and navigates in the chapter already loading.
     *
     * @param chapter
     * @param position
     */
    public void navigateStepChapter(Chapter chapter, ChapterReadState chapterState, Position position) {
        makeInvisible();
        navigateInReadyChapter(chapter, chapterState, position);
    }


    /**
     * Shows the chapter at the given position using the given chapter state.
     *
     * @param chapter
     * @param position
     */
    public void navigateInReadyChapter(Chapter chapter, ChapterReadState chapterState, Position position) {
        if (chapterState == null)
            throw new ReaderException("INTERNAL ERROR");
        showChapterAt(chapter, position, chapterState);
    }

    public ChapterReadState getReadyChapterFor(Chapter chapter) {
        ChapterReadState curChapter = getCurrentEpubChapterInWebViewReadState();
        // Only a cached chapter still loading with the same id can be reused.
        if (curChapter != null && curChapter.isLoading() && curChapter.isCached()
                && curChapter.getChapter().getChapterIndex() == chapter.getChapterIndex())
            return curChapter;
        return null;
    }


    /** A laid-out chapter shows: the bars follow the step it showed before it was done. */
    @Override
    public void displayChapter(ChapterReadState state) {
        super.displayChapter(state);
        if (state.isCurrentChapter()) {
            onChapterChanged(state);
        }
    }

    public void onChapterChanged(ChapterReadState currentState) {
        Chapter chapter = currentState.getChapter();

        EpubWebViewManager mgr = getEpubWebViewMgrToRead();
        mgr.onCurrentPageChanged(chapter);
    }

    /**
     * Capture bitmap from WebView
     *
     * @return
     */
    public Bitmap captureBitmap() {
        boolean maintainHorizontalBarEnabled = isHorizontalScrollBarEnabled();
        boolean maintainDrawingCacheEnabled = isDrawingCacheEnabled();
        // Scrollbar and cache flags are restored in finally so the capture leaves the view as it
        // was.
        try {
            if (maintainHorizontalBarEnabled)
                setHorizontalScrollBarEnabled(false);
            if (!maintainDrawingCacheEnabled)
                setDrawingCacheEnabled(true);
            Bitmap bm = getDrawingCache(true);
            if (bm == null)
                return null; //No image to get
            //Copy it, the drawing cache may be recycled
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), null, false);
        } finally {
            if (!maintainDrawingCacheEnabled)
                setDrawingCacheEnabled(false);
            if (maintainHorizontalBarEnabled)
                setHorizontalScrollBarEnabled(true);
        }
    }

    public void goToResource(Resource resource, String id) {
        // No id means the start of the resource.
        Position pos = (id == null) ? PercentPosition.ZERO : new NodeIdPosition(id);
        EpubWebViewManager mgr = getEpubWebViewMgrToRead();
        EpubReaderView readerv = mgr.getHost().getReaderView();

        // Set backup
        PositionAction backupPos = readerv.getEpubReaderBottomBar().getPageSeekContainerView().getPositionAction((boolean[]) null);
        if (backupPos != null)
            readerv.getPreviousPositionManager().push(backupPos);
        readerv.showOverlay();

        mgr.navigateToIndex(resource.getIndex(), pos, true);
    }

    public void setOnUserGoNextPageAndEpubIsFinishedListener(OnNextPageListener listener) {
        this.userGoNextPageListener = listener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Always starts a primary action mode, whatever type was asked for, and none when the
        // chapter gives no callback.
        ActionMode.Callback2 c = getCallback2();
        if (c != null) {
            ActionMode am = super.startActionMode(c, ActionMode.TYPE_PRIMARY);
            return am;
        }
        else
            return null;
    }

    /**
     * Callback for the action mode of the current chapter, or null if there is none.
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    private ActionMode.Callback2 getCallback2() {
        return ActionModeCallbacks.create(getCurrentEpubChapterInWebViewReadState());
    }

}
