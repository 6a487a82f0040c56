/*
 * Base of the EPUB reader screen on top of the viewer activity. It exposes parts of the inherited
 * book (download state, pagination for the current orientation, user data, content) and the reader
 * view's controller to the reader components. Page counts come in through setPage and showLocation
 * and go to the pagination and the bottom bar, while saveProgress stores the reading point,
 * annotations and pagination. runTask parks a note edit in bookTask, the subclass's note dialog
 * reads it back through getBookTask, and endNoteEdit clears it.
 */
package com.beldaza.reader.core.act.epubr;

import android.view.View;
import android.widget.ProgressBar;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.BookAccess;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.BookAnnotations;
import com.beldaza.reader.core.model.Bookmark;
import com.beldaza.reader.core.model.Chapter;
import com.beldaza.reader.core.model.ChapterLayout2;
import com.beldaza.reader.core.model.ReadingOptions;
import com.beldaza.reader.core.persistence.PaginationStore;
import com.beldaza.reader.core.persistence.SyncStore;
import com.beldaza.reader.core.reading.BookTask;
import com.beldaza.reader.core.view.epubr.EpubReaderController;
import com.beldaza.reader.core.view.epubr.EpubReaderView;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.viewers.baseviewer.BaseViewerIds;
import com.beldaza.reader.viewers.baseviewer.activities.BaseViewerActivity;

/**
 * The EPUB reader screen: it holds the book being read with its pagination and annotations, and
 * the reader view with its web views. Note edits come as a BookTask that the note dialog runs.
 */
public abstract class EpubReaderActivity extends BaseViewerActivity {

    protected EpubReaderView readerView;
    /**
     * Set by runTask and cleared by endNoteEdit; null when no note edit is pending.
     */
    protected BookTask bookTask;

    /** The book being read; the views are built before onResume takes it, so it is asked for. */
    public Book getBook() {
        return book != null ? book : AccountManager.getInstance().getBook();
    }

    public BookAnnotations getAnnotations() {
        // Unlike getBook, this reads the field directly, so the book must already be set.
        return book.getUserData();
    }

    /** The pagination of the current orientation: the alternate one in landscape. */
    public ChapterLayout2 getPagination() {
        // The flag passed is the inverse of isLandscape: true in portrait, false in landscape.
        return book.getDownloadState().getPagination(!ShopConfig.isLandscape(this));
    }

    /** The book's sections, in spine order. */
    public BookAccess getReaderSettings() {
        return book.getDownloadState();
    }

    /** The book's content, from which the reader's web views are served. */
    public ReadingOptions getPreferences() {
        return book.getContent();
    }

    /** The chapter shown. */
    public Chapter getPageLocation() {
        return getReaderController().getReadMode().getCurrentPage();
    }

    public EpubReaderView getReaderView() {
        return readerView;
    }

    public EpubReaderController getReaderController() {
        // Fails until readerView has been assigned.
        return readerView.getEpubReaderAreaMgr();
    }

    /** The book's pages, once counted (0 while counting); the slider and reading info follow them. */
    public void setPage(int pages) {
        // A count of 0 keeps showLocation from doing anything, since it needs more than zero
        // pages.
        getPagination().setPageCount(pages);
        bottomBar.setNumberOfPages(pages);
    }

    /** A chapter got its pages or shows a step: once the pages are counted, the slider and reading info show its page in the book. */
    public void showLocation(Chapter chapter) {
        ChapterReadState shown = getReaderController().getReadMode().getCurrentChapter();
        // With getCurrentPage 12 and current step 3, setCurrentPage gets 14; with no step it gets
        // 11.
        if (shown != null && shown.getChapter() == chapter && chapter.isLoaded() && bottomBar.getNumberOfPages() > 0) {
            setCurrentPage(chapter.getCurrentPage() - 1 + (shown.hasCurrentStep() ? shown.getCurrentStep() : 0), false);
        }
    }

    /** Keeps the reading point, the annotations and the pagination counted so far. */
    public void saveProgress() {
        if (book != null && book.getDownloadState() != null) {
            // Before the reader view has started there is no controller state, so the stored
            // location is left as it was.
            ChapterReadState shown = readerView.isStarted() ? getReaderController().getReadMode().getCurrentChapter() : null;
            if (shown != null) {
                shown.fillLocation(book.getEpubState().getEntry());
            }
            book.saveUsageState(this);
            new SyncStore(this).saveSyncState(book.getUserData());
            new PaginationStore(this).savePagination(book, book.getDownloadState());
        }
    }

    /** A chapter's page count changed. */
    public void savePageModel(Bookmark pageModel) {
        // pageModel is not read; the book's whole pagination is saved each time.
        new PaginationStore(this).savePagination(book, book.getDownloadState());
    }

    /** The chapter shown has a bookmark on its page or not. */
    public void onFlagsChanged(boolean[] flags) {
        // flags is not read; the overlay is simply redrawn.
        readerView.refreshOverlay();
    }

    public void setLoading(boolean loading) {
        ProgressBar progressBar = (ProgressBar) findViewById(BaseViewerIds.activity_viewer_loading_book_progress_bar);
        // The progress bar may be absent from the layout, in which case nothing happens.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** Keeps the note task and shows the note dialog that runs it. */
    public void runTask(BookTask task) {
        // The dialog shown next fetches this task through getBookTask.
        this.bookTask = task;
        showNoteDialog();
    }

    public BookTask getBookTask() {
        return bookTask;
    }

    public void endNoteEdit() {
        this.bookTask = null;
    }

    protected abstract void showNoteDialog();

    public abstract void openBook(Book book);

    public void hideOverlay() {
        readerView.hideOverlay();
    }

    public void showOverlay() {
        readerView.showOverlay();
    }

    public void reload() {
        // reloadContent is inherited from the viewer activity.
        reloadContent();
    }
}
