/*
 * Checks connectivity and fetches the user's rating for one book in the background, then passes it
 * to an ItemCallback. Caught network and HTTP failures return null, and null selects onItemFailed.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.model.BookRating;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

/**
 * Class for loading the user's rating of a book in background thread.
 */
public class ItemLoadTask extends ManagedTask {

    private Context context;

    private ItemCallback callback;

    public ItemLoadTask(Context context, ItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] is the ISBN. A null rating from the service also ends in onItemFailed, the same as a
     * failure.
     */
    protected BookRating loadItem(String... args) {
        BookRating bookRating = null;
        try {
            String isbn = args[0];
            NetworkUtil.checkConnectivity(context);
            bookRating = ShopService.fetchUserRating(context, isbn);
        } catch (NoNetworkException e) {
            return null;
        } catch (HttpStatusException e) {
            return null;
        }

        return bookRating;
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverItem((BookRating) object);
    }

    protected void deliverItem(BookRating bookRating) {
        // The base post-execute handling runs before the callback is chosen.
        super.onPostExecute(bookRating);
        if (callback != null) {
            if (bookRating != null) {
                callback.onItemLoaded(bookRating);
            } else {
                callback.onItemFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadItem((String[]) params);
    }
}
