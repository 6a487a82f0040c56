/*
 * An abstract web view that loads or repositions one chapter at a time and posts each load to the
 * main thread as a ChapterLoadTask. A fresh load takes a request id from the controller's
 * nextRequestId and stores it in requestCounter under monitorUIJSThreads, a lock that other code
 * reaches through getMonitorUIJSThreads. cancelPendingLoads also takes a new id, so loads built
 * with older ids stop matching. currentChapter is checked for a ChapterReadState that is done
 * before it counts as laid out. continueLoading polls every 50 ms until the view has a size, then
 * shows that chapter.
 */
package com.beldaza.reader.core.view.epubr;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.core.view.shared.BQWebView;

/**
 * A web view that shows one chapter at a time. Each load gets a new request id; the chapter view
 * of a load carries it as its index, so callbacks of an older load no longer match.
 */
public abstract class EpubWebView extends BQWebView {

    /** Name under which the Java bridge is seen by the reader scripts. */
    public static final String JS_BRIDGE = "bqReaderBridge";

    /**
     * Guards requestCounter and currentChapter between the UI thread and script callbacks.
     */
    private final Object monitorUIJSThreads = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int requestCounter;
    /**
     * Set by reloadChapter; nothing in this class clears it.
     */
    public boolean reloadPending;
    protected EpubChapterView currentChapter;
    protected boolean released;
    protected boolean layoutLocked;

    public EpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The reader scripts and the bridge added by addJsInterface need JavaScript on.
        getSettings().setJavaScriptEnabled(true);
    }

    protected abstract EpubChapterView createChapter(Chapter item, String chapterLocation, int requestId, boolean loadViewPort);

    public abstract EpubReaderController getEpubReaderAreaMgr();

    public Object getMonitorUIJSThreads() {
        return monitorUIJSThreads;
    }

    public int getLayoutRequestId() {
        return requestCounter;
    }

    public EpubChapterView getCurrentEpubChapterInWebView() {
        return currentChapter;
    }

    public EpubReaderActivity getEpubReaderActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, since the view may hold a wrapped context. A null base
        // context ends the loop and returns null, which hideProgress allows for.
        while (!(context instanceof EpubReaderActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (EpubReaderActivity) context;
    }

    public void addJsInterface(Object bridge) {
        addJavascriptInterface(bridge, JS_BRIDGE);
    }

    /** Loads the chapter anew and shows it at the position. */
    public void showChapterAt(Chapter chapter, Position position) {
        synchronized (monitorUIJSThreads) {
            // Taken inside the lock, so anything comparing ids under the same lock sees the old or
            // the new one. If the counter held 7 and the controller hands out 8, the new chapter
            // view carries 8.
            requestCounter = getEpubReaderAreaMgr().nextRequestId();
            currentChapter = createChapter(chapter, getEpubReaderAreaMgr().getBookOrigin(), requestCounter, false);
            // The task always runs later through the main-thread handler, even when this is called
            // on the main thread.
            post(currentChapter, position, false);
        }
    }

    /** Moves the chapter already held in the given state to the position. */
    public void showChapterAt(Chapter chapter, Position position, ChapterReadState state) {
        synchronized (monitorUIJSThreads) {
            // No new request id here: the cached state keeps the id of its earlier load, so its
            // callbacks still match.
            currentChapter = state;
            post(state, position, true);
        }
    }

    private void post(EpubChapterView chapter, Position position, boolean fromCache) {
        mainHandler.post(new ChapterLoadTask(this, Looper.getMainLooper().getThread(), fromCache, chapter, position));
    }

    public void setPosition(Chapter chapter, Position position) {
        // Reuses the laid-out state only when the same Chapter object, by reference, is held;
        // otherwise the chapter is loaded again.
        if (holdsChapter(chapter) && currentChapter instanceof ChapterReadState) {
            showChapterAt(chapter, position, (ChapterReadState) currentChapter);
        } else {
            showChapterAt(chapter, position);
        }
    }

    public boolean holdsChapter(Chapter chapter) {
        return currentChapter != null && currentChapter.getChapter() == chapter;
    }

    public void reloadChapter() {
        reloadPending = true;
    }

    /** Stops what is loading; callbacks of the loads started so far no longer match. */
    public void cancelPendingLoads() {
        synchronized (monitorUIJSThreads) {
            // The new id makes every load started so far stale. stopLoading runs outside the lock.
            requestCounter = getEpubReaderAreaMgr().nextRequestId();
        }
        stopLoading();
    }

    /** Drops the chapter held. */
    public void reset() {
        synchronized (monitorUIJSThreads) {
            // With nothing held there is no load to cancel.
            if (currentChapter != null) {
                cancelPendingLoads();
            }
            currentChapter = null;
        }
    }

    public void stop() {
        stopLoading();
    }

    /** A web view that its manager does not use. */
    public void release() {
        // Set first, so refresh and isActive stop acting on this view even while reset runs.
        released = true;
        reset();
        setVisibility(View.GONE);
    }

    /** Lays the chapter held out again with the current settings, at the place it shows. */
    public void refresh() {
        EpubChapterView chapter = currentChapter;
        // Only a chapter that has been laid out is redone. Its snapshot of the current place
        // becomes the target of a fresh load, so the text lands where it was.
        if (!released && chapter instanceof ChapterReadState && ((ChapterReadState) chapter).isDone()) {
            showChapterAt(chapter.getChapter(), ((ChapterReadState) chapter).createSnapshot());
        }
    }

    public boolean isActive() {
        return !released && getEpubReaderAreaMgr() != null && !getEpubReaderAreaMgr().isReleased();
    }

    /** True when the chapter held is laid out and can take touches. */
    public boolean isInteractive() {
        return currentChapter instanceof ChapterReadState && ((ChapterReadState) currentChapter).isDone();
    }

    public boolean isReady() {
        return isInteractive();
    }

    /** True once the view has a size, so a laid-out chapter can be shown. */
    public boolean isReadingReady() {
        // Width and height are 0 until the first layout pass.
        return getWidth() > 0 && getHeight() > 0;
    }

    public boolean isCurrentView() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    public void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    public void hideProgress() {
        EpubReaderActivity activity = getEpubReaderActivity();
        if (activity != null) {
            activity.setLoading(false);
        }
    }

    /** Shows the laid-out chapter. */
    public void displayChapter(ChapterReadState state) {
        setVisibility(View.VISIBLE);
        invalidate();
    }

    /** Waits for the view to get its size, then shows the chapter. */
    public void continueLoading() {
        final EpubChapterView chapter = currentChapter;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chapter captured when the poll started is compared with the current one, so
                // a newer load ends this poll. While the view has no size, it polls again after
                // another 50 ms, with no limit.
                if (chapter == currentChapter && chapter instanceof ChapterReadState) {
                    if (isReadingReady()) {
                        hideProgress();
                        displayChapter((ChapterReadState) chapter);
                    } else {
                        continueLoading();
                    }
                }
            }
        }, 50);
    }
}
