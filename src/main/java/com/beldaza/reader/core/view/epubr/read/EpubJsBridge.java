/*
 * Receives calls from the reader page's script and routes each one to the chapter state that owns
 * the request number. Most methods only wrap their arguments in a task and post it to the web
 * view, so chapter state changes on the view's thread. Those tasks, and onChapterLayoutToRead,
 * take the web view's UI/JS monitor before looking up the request. A request that no longer maps
 * to a chapter turns the call into a no-op. Tap handling is checked here and then run on the
 * activity's UI thread.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.content.res.Resources;
import android.webkit.JavascriptInterface;

import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.HighlightLocation;
import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.core.view.epubr.EpubChapterView;
import com.beldaza.reader.core.view.epubr.ReaderJsBridge;
import com.beldaza.reader.core.view.epubr.read.annotations.EpubStepReader;

public class EpubJsBridge extends ReaderJsBridge {

    public EpubJsBridge(EpubWebViewToRead webView) {
        super(webView);
    }

    protected EpubWebViewToRead getEpubWebView() {
        return  (EpubWebViewToRead) this.webView;
    }

    /**
     * True only when the web view is active and the request still maps to a chapter.
     */
    public boolean isReadingWithThisWebView(final int request) {
        return (getEpubWebView().isActive() && findChapterByRequest(request) != null);
    }

    /**
     * Lays out an unloaded chapter synchronously and returns its page count to the script. It
     * returns -1 when the request is unknown, when the chapter is already loaded, or when the
     * layout gives a negative number. Applying the layout is deferred to ChapterLayoutTask, and a
     * redraw is requested.
     */
    @JavascriptInterface
    public int onChapterLayoutToRead(final int request, final int index, final int viewPortWidth, final int viewPortHeight,
                                              final int chWidth, final int chHeight, final float fontSize, final int lineSpacing,
                                              final int margins, final float mappedScale) {
        int pages = -1;
        synchronized (webView.getMonitorUIJSThreads()) {
            EpubChapterView page0 = findChapterByRequest(request);
            if (page0 != null) {
                // If the chapter index differs from the one bound to the request, this throws
                // instead of laying out the wrong chapter.
                if (page0.getChapter().getChapterIndex() != index) {
                    throw new ReaderException("INTERNAL ERROR");
                }
                ChapterReadState page = (ChapterReadState) page0;
                if (!page.isLoaded()) {
                    pages = page.layoutPage(mappedScale, viewPortWidth, viewPortHeight, chWidth, chHeight, fontSize, lineSpacing, margins, request);
                    // Any negative count collapses to -1, so a result of -3 returns -1 and the
                    // script sees a single failure value.
                    if (pages < 0) {
                        pages = -1;
                    } else {
                        webView.post(new ChapterLayoutTask(this, request, page, pages, mappedScale, viewPortWidth, viewPortHeight, chWidth, fontSize, margins));
                        webView.postInvalidate();
                    }
                }
            }
        }
        return pages;
    }


    @JavascriptInterface
    public void gotoStepByNodeLocation(final int request, final int step, final float nodeRelativeOffset) {
        final EpubWebViewToRead webView = getEpubWebView();
        webView.post(new ChapterPositionTask(this, request, step, nodeRelativeOffset));
    }

    @JavascriptInterface
    public void gotoStepByNodeId(final int request, final int nodeId) {
        getEpubWebView().post(new GotoNodeIdTask(this, request, nodeId));
    }

    @JavascriptInterface
    public void gotoStepByHash(final int request, final String hash) {
        getEpubWebView().post(new GotoHashTask(this, request, hash));
    }

    @JavascriptInterface
    public void setCurrentStepNodeLocation(final int request, final int nodeId, final String wordIds, final int wordOffset) {
        final EpubWebViewToRead webView = getEpubWebView();
        webView.post(new SetStepNodeLocationTask(this, request, nodeId, wordIds, wordOffset));
    }

    @JavascriptInterface
    public void addBookEpubNote(final int request, final int nStartNodeId, final int nStartWordId, final int nEndNodeId,
                                final String sAnnotatedText, final int nRangeLength, final String sFullText, final int offsetStart,
                                final int offsetEnd, final String sNote, final boolean isPublic) {
        getEpubWebView().post(new AddBookEpubNoteTask(this, request, nStartNodeId, nStartWordId, nEndNodeId,
                sAnnotatedText, nRangeLength, sFullText, offsetStart, offsetEnd, sNote, isPublic));
    }

    @JavascriptInterface
    public void initBookEpubBookmarksAndNotes(final int request, final String bookmarks, final String notes) {
        getEpubWebView().post(new InitBookmarksNotesTask(this, request, bookmarks, notes));
    }

    /**
     * Shows the error message for a non-contiguous text selection directly, without posting a
     * task.
     */
    @JavascriptInterface
    public void wrongTextSelectionNotContiguous() {
        EpubReaderActivity activity = webView.getEpubReaderActivity();
        Resources res = webView.getResources();
        String msg = res.getString(StringResources.error_selected_text_not_contiguous);
        ViewUtil.showMessage(activity, msg);
    }


    /**
     * Finds the note by id in the current chapter's list, taking the first match, and starts an
     * EditNoteCallback on the activity with preload set. An unknown id does nothing.
     */
    @JavascriptInterface
    public void editEpubNote(final int jniNoteId) {
        EpubStepReader page = (EpubStepReader) getEpubWebView().getCurrentEpubChapterInWebViewReadState();
        HighlightLocation note = null;
        for (Object item : page.getNotesList()) {
            HighlightLocation loc = (HighlightLocation) item;
            if (loc.getId() == jniNoteId) {
                note = loc;
                break;
            }
        }
        if (note != null) {
            getEpubWebView().getEpubReaderActivity().runTask(new EditNoteCallback(this, note, true, page));

        }
    }

    @JavascriptInterface
    public void onClickOnReader(final int x, final int y) {
        EpubWebViewToRead webView = getEpubWebView();
        PageTurnController touchHandle = webView.getEpubWebViewToReadTouchListener();
        // These checks run on the calling script thread, and only the action itself is moved to
        // the UI thread.
        final boolean canTouch = (!touchHandle.isTurning() && webView.isActive() && webView.isInteractive());
        if (!canTouch) {
            return;
        }
        getEpubWebView().getEpubReaderActivity().runOnUiThread(new ClickOnReaderTask(this, touchHandle, x, y));
    }
}
