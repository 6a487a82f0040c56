/*
 * Coordinates the three reading web views (previous, current and next) that the reader view owns,
 * together with a reading-time tracker. Every navigation request is reduced to a chapter and a
 * Position and passes through navigateInWebView. That method picks the view already holding the
 * chapter, calls the subclass's loadPage and then resets the side views. Activity lifecycle calls
 * start, pause and resume the tracker, and the tracked time is added to the book's progress entry
 * when a page is left or a book is loaded.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.graphics.Bitmap;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout2;
import com.beldaza.reader.core.model.PositionEntry;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.model.ReadingProgressAdapter;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubReaderView;
import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.action.PercentAction;
import com.beldaza.reader.core.view.epubr.action.PositionAction;
import com.beldaza.reader.core.view.epubr.action.StepAction;
import com.beldaza.reader.core.view.epubr.position.NodeOffsetPercentPosition;
import com.beldaza.reader.core.view.epubr.position.PercentPosition;
import com.beldaza.reader.core.view.epubr.position.Position;
import com.beldaza.reader.core.view.epubr.position.RelativePagePosition;

import java.util.LinkedList;

public abstract class EpubWebViewManager {

    /**
     * Supplies the reader view, the activity and the chapter lookup by index.
     */
    protected EpubReaderController host;

    /**
     * Found by id in the constructor. hasPrevWebView and hasNextWebView decide whether the side
     * views take part in refresh, settings, lookups and resets.
     */
    protected EpubWebViewToRead prevWebView;
    protected EpubWebViewToRead currWebView;
    protected EpubWebViewToRead nextWebView;

    /**
     * Its accumulated milliseconds are read by recordReadingTime and added to the progress entry.
     */
    protected ReadingTimeTracker navigator;


    public EpubWebViewManager(EpubReaderController host) {
        this.host = host;
        navigator = ReadingTimeTracker.create(this);
        EpubReaderView parent = host.getReaderView();
        this.prevWebView = (EpubWebViewToRead) parent.findViewById(Id.epubr_viewer_webview_prev);
        this.currWebView = (EpubWebViewToRead) parent.findViewById(Id.epubr_viewer_webview_curr);
        this.nextWebView = (EpubWebViewToRead) parent.findViewById(Id.epubr_viewer_webview_next);
    }

    public boolean hasPrevWebView() {
        // subclasses that do not use the previous web view override this
        return true;
    }

    public boolean hasNextWebView() {
        // subclasses that do not use the next web view override this
        return true;
    }

    /**
     * Every view, used or not, is given this manager before the unused side views are released.
     */
    public void attachWebViews() {
        prevWebView.setEpubWebViewMgr(this);
        currWebView.setEpubWebViewMgr(this);
        nextWebView.setEpubWebViewMgr(this);
        if (!hasPrevWebView()) {
            prevWebView.release();
        }
        if (!hasNextWebView()) {
            nextWebView.release();
        }
    }

    public void setUserGoNextPageListener(OnNextPageListener listener) {
        this.prevWebView.setOnUserGoNextPageAndEpubIsFinishedListener(listener);
        this.currWebView.setOnUserGoNextPageAndEpubIsFinishedListener(listener);
        this.nextWebView.setOnUserGoNextPageAndEpubIsFinishedListener(listener);
    }


    /**
     * Resumes the tracker before applyPageStyle reopens the saved position with a forced refresh.
     */
    public void reloadPage(boolean reloadBookmarkAndNotesWhileForceRefreshCurrentPage) {
        navigator.resumeTracking();
        applyPageStyle(reloadBookmarkAndNotesWhileForceRefreshCurrentPage);
    }

    public void stopCurrentWebView() {
        currWebView.reset();
        currWebView.stop();
    }

    /**
     * Unlike reloadPage, this starts the tracker rather than resuming it. It shows the saved
     * position through setPageInCurrentWebView, bypassing navigateInWebView, so the side views are
     * not reset.
     */
    public void resumeReading() {
        navigator.startTracking();
        reloadCurrentPosition();
    }

    public EpubWebViewToRead getPrevWebView() {
        return prevWebView;
    }

    public EpubWebViewToRead getCurrWebView() {
        return currWebView;
    }

    public EpubWebViewToRead getNextWebView() {
        return nextWebView;
    }

    public EpubReaderActivity getActivity() {
        return this.host.getActivity();
    }

    public boolean isCurrentWebViewReady() {
        return currWebView.isReady();
    }

    /**
     * Tracking stops before the views refresh, and only the side views in use are refreshed.
     */
    public void updateWebViews() {
        navigator.stopTracking();
        currWebView.refresh();
        if (hasPrevWebView()) {
            prevWebView.refresh();
        }
        if (hasNextWebView()) {
            nextWebView.refresh();
        }
    }


    public void onActivityStart() {
        navigator.resumeTracking();
    }

    /**
     * On stop the tracker updates its current page rather than pausing; pausing happens in
     * onActivityPause.
     */
    public void onActivityStop() {
        navigator.updateCurrentPage();
    }

    public void onActivityPause() {
        navigator.pauseTracking();
    }

    public void destroyWebViews() {
        prevWebView.destroy();
        currWebView.destroy();
        nextWebView.destroy();
    }


    /* - - - - - - - - - - - - - - - - - - - - */
    /*              M O D E L                  */
    /* - - - - - - - - - - - - - - - - - - - - */


    public EpubReaderController getHost() {
        return host;
    }


    /**
     * Returns the progress adapter of the activity's current book, whose entry holds the saved
     * chapter index and position.
     */
    public ReadingProgressAdapter getReaderModel() {
        Book book = this.getActivity().getBook();
        return book.getEpubState();
    }

    public ChapterReadState getCurrentChapter() {
        return currWebView.getCurrentEpubChapterInWebViewReadState();
    }

    public Chapter getCurrentPage() {
        return getCurrentChapter().getChapter();
    }

    /**
     * Same as applyPageStyle(false): a forced reload of the saved position with the notes flag
     * off.
     */
    public void refreshCurrentPage() {
        applyPageStyle(false);
    }

    public void onViewLoaded() {
        navigator.restartTracking();
    }

    /**
     * Leaving a page adds the tracked time to the progress entry.
     */
    public void onPageLeave() {
        recordReadingTime();
    }

    private Chapter getPrevPage() {
        return getCurrentPage().previousChapterPages();
    }

    private Chapter getNextPage() {
        return getCurrentPage().nextChapterPages();
    }


    /**
     * The book's progress is applied before the tracked time is recorded.
     */
    public void onBookLoaded(Book book) {
        this.loadBook(book);
        recordReadingTime();
    }


    /**
     * Converts the tracker's milliseconds to whole seconds with integer division, so 90500 ms adds
     * 90 s and the part below a second is not added.
     */
    private void recordReadingTime() {
        EpubReaderActivity activity = host.getActivity();
        long secs = navigator.takeAccumulatedTime() / 1000;
        Book book = activity.getBook();
        ReadingProgressAdapter readerModel = book.getEpubState();
        ProgressEntry p = readerModel.getEntry();
        p.addTimeSpent(secs);
    }

    /**
     * Reloads the saved page and position in the current web view.
     */
    private void reloadCurrentPosition() {
        ProgressEntry entry = this.getReaderModel().getEntry();
        Position position = Position.fromSettings(entry, true);
        // The entry's position is the chapter index passed to the host's getChapterAt.
        int pageIndex = entry.getPosition();
        Chapter page = host.getChapterAt(pageIndex);
        this.setPageInCurrentWebView(page, position);
    }

    /**
     * Shows the page in the current web view at the given position.
     */
    protected void setPageInCurrentWebView(Chapter page, Position position) {
        // Taking the web view's UI/JS monitor keeps setPosition from overlapping the bridge tasks
        // that read the same chapter state.
        synchronized (currWebView.getMonitorUIJSThreads()) {
            currWebView.setPosition(page, position);
        }
    }


    /* - - - - - - - - - - - - - - - - - - - - */
    /*         P A G E   M O V E M E N T        */
    /* - - - - - - - - - - - - - - - - - - - - */


    /**
     * Applies the reader settings to every web view in use.
     */
    public void applySettings(ReaderSettings settings) {
        currWebView.applySettings(settings);
        if (hasPrevWebView()) {
            prevWebView.applySettings(settings);
        }
        if (hasNextWebView()) {
            nextWebView.applySettings(settings);
        }
    }


    /**
     * Opens the page at {@code positionInPage}, always reloading.
     */
    public void navigateTo(Chapter page, NodeOffsetPercentPosition positionInPage) {
        this.navigateInWebView(page, positionInPage, true);
    }

    /**
     * Opens the target of an action.
     *
     * @param b            a step, percent or page-and-position {@link Action}.
     * @param forceRefresh reloads even when the target is already shown.
     */
    public void navigateToTarget(Action b, boolean forceRefresh) {
        // A step beyond the pagination is clamped to the last page, so step 250 with 200 pages
        // opens page 200. With no pages counted, the action is ignored.
        if (b instanceof StepAction) {
            int step = ((StepAction) b).getStep();
            int pageCount = getActivity().getPagination().getPageCount();
            if (pageCount > 0) {
                this.goToPage(Math.min(step, pageCount), forceRefresh);
            }
        } else if (b instanceof PercentAction) {
            this.goToPercent(((PercentAction) b).getPercent(), forceRefresh);
        } else if (b instanceof PositionAction) {
            // The value from getPage is used as the chapter index for host.getChapterAt.
            int nodeId = ((PositionAction) b).getPage();
            Position pos = ((PositionAction) b).getPosition();
            navigateToIndex(nodeId, pos, forceRefresh);
        }
    }


    /**
     * Opens the absolute page {@code pos} of the book.
     *
     * @param pos          the absolute page.
     * @param forceRefresh reloads even when the target is already shown.
     */
    public void goToPage(int pos, boolean forceRefresh) {

        ChapterLayout2 chapterLayout = getActivity().getPagination();

        // A one-element array used as an out-parameter: findPageItem fills in the page number
        // relative to the found chapter and returns that chapter's item.
        int[] relPosInChapter = new int[1];
        int chIndex = chapterLayout.findPageItem(getActivity().getBook().getIsbn(), pos, relPosInChapter).getChapterIndex();
        RelativePagePosition relativeChPosition = new RelativePagePosition(relPosInChapter[0]);
        this.navigateToIndex(chIndex, relativeChPosition, forceRefresh);
    }

    /**
     * Finds the section holding the given fraction of the book and opens it at the matching position.
     *
     * @param percent as fraction of 1.
     */
    public void goToPercent(float percent, boolean forceRefresh) {
        EpubReaderActivity activity = getActivity();
        // The book fraction is first mapped to the section containing it and then rescaled within
        // that section, before the chapter for the current orientation is taken.
        Section section = getActivity().getBook().getDownloadState().findChapterByPercent(percent);
        percent = section.percentWithin(percent);
        PercentPosition position = new PercentPosition(percent);
        Chapter chapter = section.getPoint(ShopConfig.isLandscape(activity));
        this.navigateInWebView(chapter, position, forceRefresh);
    }

    /**
     * Opens the previous chapter at its end, if there is one.
     */
    public boolean goToPreviousPage(boolean doubleCheck) {
        // Returns false when there is no previous chapter. Otherwise it returns the result of
        // navigateInWebView, which is true only when a load was started; doubleCheck serves as the
        // forced refresh flag.
        Chapter prevPage = getPrevPage();
        if (prevPage == null) {
            return false;
        } else {
            return this.navigateInWebView(prevPage, PercentPosition.HUNDRED, doubleCheck);
        }
    }

    /**
     * Opens the next chapter at its beginning, if there is one.
     */
    public boolean goToNextPage(boolean doubleCheck) {
        Chapter nextPage = getNextPage();
        if (nextPage == null) {
            return false;
        } else {
            return this.navigateInWebView(nextPage, PercentPosition.ZERO, doubleCheck);
        }
    }


    /**
     * Checks the side views first and then the current one, returning the first holder. Side views
     * not in use are skipped, and null means no view holds the chapter.
     */
    public EpubWebViewToRead getWebViewFor(Chapter page) {
        if (hasPrevWebView() && prevWebView.holdsChapter(page)) {
            return prevWebView;
        }
        if (hasNextWebView() && nextWebView.holdsChapter(page)) {
            return nextWebView;
        }
        if (currWebView.holdsChapter(page)) {
            return currWebView;
        }
        return null;
    }

    /**
     * Navigates with a forced refresh first, then applies the exact location to the chapter state
     * the current view holds after that load.
     */
    public void goToLocation(PositionEntry location) {
        Position position = Position.fromModel(location);
        this.navigateToIndex(location.getPosition(), position, true);
        currWebView.getCurrentEpubChapterInWebViewReadState().applyPosition(location);
    }

    /**
     * Returns false when the current view holds no chapter state, leaving the progress unapplied.
     */
    public boolean setChapterPosition(ProgressEntry progress) {
        ChapterReadState pageState = this.getCurrentChapter();
        if (pageState == null) {
            return false;
        } else {
            pageState.applyProgress(progress);
            return true;
        }
    }


    /**
     * Calls notifyChanged on the book even when no chapter state received the progress.
     */
    public void loadBook(Book book) {
        ProgressEntry entry = book.getEpubState().getEntry();
        this.setChapterPosition(entry);
        book.notifyChanged();
    }


    /* - - - - - - - - - - - - - - - - - - - - */
    /*    P A G E   M O V E M E N T / L O A D   */
    /* - - - - - - - - - - - - - - - - - - - - */


    public abstract void onCurrentPageChanged(Chapter page);

    /**
     * Always reopens the saved chapter and position with a forced refresh; reloadNotes is passed
     * only to Position.fromSettings.
     */
    public void applyPageStyle(boolean reloadNotes) {
        ProgressEntry entry = this.getReaderModel().getEntry();
        Position position = Position.fromSettings(entry, reloadNotes);
        int pageIndex = entry.getPosition();
        navigateToIndex(pageIndex, position, true);
    }


    /**
     * Identity comparison against the current view.
     */
    public boolean isCurrentWebView(EpubWebViewToRead wWeb1) {
        return currWebView == wWeb1;
    }


    public void navigateToIndex(int nodeId, Position position, boolean forceRefresh) {
        Chapter page = host.getChapterAt(nodeId);
        this.navigateInWebView(page, position, forceRefresh);
    }


    protected abstract void loadPage(EpubWebViewToRead wWeb1, Chapter target, Position position);


    /**
     * Passes a thumbnail on only when the listener, the chapter and the bitmap are all non-null. A
     * chapter with one page per unit is shown as a single page, and forB chooses showNextPage over
     * showPreviousPage.
     */
    public void setChapterThumbnail(PageBitmapListener listener, ChapterReadState currentPage, Bitmap thumbnail, boolean forB) {
        if (listener != null && currentPage != null && thumbnail != null) {
            int layoutMode = currentPage.getChapter().getPagesPerUnit();
            boolean singlePage = layoutMode == 1;
            if (forB) {
                listener.showNextPage(thumbnail, singlePage);
            } else {
                listener.showPreviousPage(thumbnail, singlePage);
            }
        }
    }

    /**
     * If no web view holds the chapter at index, the highlights are not stored anywhere here.
     */
    public void updateHighlights(int index, LinkedList highlights) {
        Chapter chapter = host.getChapterAt(index);
        EpubWebViewToRead wvHost = this.getWebViewFor(chapter);
        if (wvHost != null) {
            wvHost.getCurrentEpubChapterInWebViewReadState().setHighlights(highlights);
        }
    }

    /**
     * With no web view holding the chapter, the activity's annotations, which already hold the
     * notes, are marked changed instead.
     */
    public void updateNotes(int index, LinkedList noteLocations) {
        Chapter chapter = host.getChapterAt(index);
        EpubWebViewToRead wvHost = this.getWebViewFor(chapter);
        if (wvHost != null) {
            wvHost.getCurrentEpubChapterInWebViewReadState().setNotes(noteLocations);
        } else {
            getHost().getActivity().getAnnotations().setChanged(true);
        }
    }

    /**
     * As with highlights, bookmarks for a chapter that no view holds are dropped.
     */
    public void updateBookmarks(int index, LinkedList bookmarks) {
        Chapter chapter = host.getChapterAt(index);
        EpubWebViewToRead wvHost = this.getWebViewFor(chapter);
        if (wvHost != null) {
            wvHost.getCurrentEpubChapterInWebViewReadState().setBookmarks(bookmarks);
        }
    }

    public void updateAnnotations(int index, LinkedList annotations) {
        Chapter chapter = host.getChapterAt(index);
        EpubWebViewToRead wvHost = this.getWebViewFor(chapter);
        if (wvHost != null) {
            wvHost.getCurrentEpubChapterInWebViewReadState().setAnnotations(annotations);
        } else {
            // With no web view, the annotations, which already hold them, are marked changed.
            getHost().getActivity().getAnnotations().setChanged(true);
        }
    }

    /**
     * A reload is needed when the target is not the current view, which includes null when no view
     * holds the chapter, or when the current view is interactive.
     */
    private boolean needsReload(EpubWebViewToRead wWeb1) {
        return wWeb1 != currWebView || currWebView.isInteractive();
    }

    /**
     * Returns whether loadPage was called. After any load, both side views in use are reset,
     * whichever view received the load.
     */
    private boolean navigateInWebView(Chapter page, Position position, boolean forceRefresh) {
        boolean itDidReload = false;

        EpubWebViewToRead wWeb1 = this.getWebViewFor(page);

        if (forceRefresh || needsReload(wWeb1)) {
            this.loadPage(wWeb1, page, position);
            itDidReload = true;

            // reset webViews!
            if (hasPrevWebView()) {
                prevWebView.reset();
            }
            if (hasNextWebView()) {
                nextWebView.reset();
            }
        }
        return itDidReload;
    }
}
