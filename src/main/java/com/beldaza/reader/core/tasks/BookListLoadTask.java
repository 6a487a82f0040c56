/*
 * Checks connectivity and fetches the genre categories for one category name in the background. It
 * then hands the list to a BookListCallback. Known failures collapse to a null result, and null
 * selects onBookListFailed.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;
import com.beldaza.reader.core.util.ReaderException;

import java.util.ArrayList;

/**
 * Class for parsing the genre category list in background thread.
 */
public class BookListLoadTask extends ManagedTask {

    private Context context;

    private BookListCallback callback;

    public BookListLoadTask(Context context, BookListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] is the category name. Only the three caught exception types become null; any other
     * exception escapes this method.
     */
    protected ArrayList loadBookList(String... args) {
        ArrayList books = null;
        try {
            NetworkUtil.checkConnectivity(context);
            String categoryName = args[0];
            books = ShopService.fetchGenreCategories(context, categoryName);
        } catch (NoNetworkException e) {
            books = null;
        } catch (HttpStatusException e) {
            books = null;
        } catch (ReaderException e) {
            books = null;
        }
        return books;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because loadBookList returns only an ArrayList or null.
        deliverBookList((ArrayList) result);
    }

    protected void deliverBookList(ArrayList books) {
        // The base post-execute handling runs before the callback is told.
        super.onPostExecute(books);
        if (callback != null) {
            // A non-null list counts as success even when it is empty.
            if (books != null) {
                callback.onBookListLoaded(books);
            } else {
                callback.onBookListFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBookList((String[]) params);
    }
}
