/*
 * Checks connectivity and fetches one book by ISBN in the background, then delivers it to a
 * BookCallback. Network and HTTP status failures give null, and a null book is reported through
 * onBitmapFailed.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

/**
 * Class for loading a single book in background thread.
 */
public class BookLoadTask extends ManagedTask {

    private Context context;

    private BookCallback callback;

    public BookLoadTask(Context context, BookCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] is the ISBN. Exceptions other than the two caught types escape this method.
     */
    protected Book loadBook(String... args) {
        Book book = null;
        try {
            String isbn = args[0];
            NetworkUtil.checkConnectivity(context);
            book = ShopService.fetchBook(isbn, 4, context);
        } catch (NoNetworkException e) {
            book = null;
        } catch (HttpStatusException e) {
            book = null;
        }
        return book;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverBook((Book) result);
    }

    /**
     * The base post-execute handling runs first. Then a non-null book goes to onBookLoaded and
     * null goes to onBitmapFailed.
     */
    protected void deliverBook(Book book) {
        super.onPostExecute(book);
        if (callback != null) {
            if (book != null) {
                callback.onBookLoaded(book);
            } else {
                callback.onBitmapFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBook((String[]) params);
    }
}
