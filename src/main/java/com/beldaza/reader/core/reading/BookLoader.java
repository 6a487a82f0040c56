/*
 * Starts loading a book's metadata before the book is opened. The static entry point checks three
 * things: the book is present, it has no active task, and the network is up. If they pass, it
 * builds a loader that registers itself as the book's active task and at once runs a
 * BookMetadataSyncTask with itself. The sync task reports back through finish, which releases the
 * book and picks a callback. If a check fails, openWithCallbacks runs the failure callback right
 * away, so a refused open still reaches the caller.
 */
package com.beldaza.reader.core.reading;

import android.app.Activity;
import android.content.Context;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync.BookMetadataSyncTask;
import com.beldaza.reader.core.util.NetworkUtil;

public class BookLoader {
    private Activity activity;
    protected Book book;
    protected boolean forced;
    private Runnable successCallback;
    protected Runnable failureCallback;

    public BookLoader(Book book, Runnable runnable, Runnable runnable2, boolean forced, Activity activity) {
        this.book = book;
        this.successCallback = runnable;
        this.failureCallback = runnable2;
        this.forced = forced;
        this.activity = activity;
        // Registering before the sync task starts makes every later tryOpen for the same book
        // return false until finish clears it. This prevents duplicate loads.
        book.setActiveTask(this);
        // The second argument tells the sync task whether the caller is the EPUB reader screen
        // itself.
        new BookMetadataSyncTask(this, activity instanceof EpubReaderActivity).runTask();
    }

    public Context getContext() {
        return this.activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Book getBook() {
        return this.book;
    }

    public boolean isForced() {
        return this.forced;
    }

    /**
     * Clears the active task first so the book can be opened again, even from within the callback,
     * then runs the success or the failure callback.
     */
    public void finish(boolean success) {
        this.book.clearActiveTask(success);
        Runnable callback = success ? this.successCallback : this.failureCallback;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Opens with no callbacks and without forcing. The caller learns of a refusal only through the
     * false return.
     */
    public static boolean open(Book book, EpubReaderActivity activity) {
        return openWithCallbacks(book, null, null, false, activity);
    }

    public static boolean openWithCallbacks(Book book, Runnable runnable, Runnable runnable2, boolean forced,
                                            Activity activity) {
        if (tryOpen(book, runnable, runnable2, forced, activity)) {
            return true;
        }
        // Only a refusal by tryOpen is reported here. Once a loader exists, its outcome reaches
        // the callbacks through finish instead.
        if (runnable2 != null) {
            runnable2.run();
        }
        return false;
    }

    private static boolean tryOpen(Book book, Runnable runnable, Runnable runnable2, boolean forced, Activity
            activity) {
        // Refuses a null book, a book already being loaded, or a device without network. The
        // activity doubles as the context for the network check.
        if (book == null || book.getActiveTask() != null || !NetworkUtil.isNetworkAvailable(activity)) {
            return false;
        }
        // The constructor does all the work, so the instance isn't kept here. It stays reachable
        // as the book's active task.
        new BookLoader(book, runnable, runnable2, forced, activity);
        return true;
    }

    public Runnable getSuccessCallback() {
        return this.successCallback;
    }
}
