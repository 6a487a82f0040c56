/*
 * Picks one category for the home screen in the background and fetches its books if it has none.
 * It first asks for the "device.mainscreen" layout. An HTTP failure or an empty layout falls back
 * to the first special category; other failures end the load with null. The allBooks flag from the
 * task argument steers every request and is passed back with the result to a
 * HomeRecommendationCallback.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;
import android.util.Log;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.model.Category;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;
import com.beldaza.reader.core.util.ReaderException;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Class for loading the books recommended in home in background thread.
 */
public class HomeRecommendationTask extends ManagedTask {

    /**
     * Written during the background load and read again at delivery, so the callback sees the flag
     * that the load used.
     */
    private boolean allBooks = false;

    private Context context;

    private HomeRecommendationCallback callback;

    public HomeRecommendationTask(Context context, HomeRecommendationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] must be a non-null Boolean, because unboxing null would throw.
     */
    protected Category loadHomeRecommendation(Boolean... args) {
        Category recommended = null;
        allBooks = args[0];
        ArrayList categories;
        boolean deviceMainScreenError;
        try {
            NetworkUtil.checkConnectivity(context);
            categories = ShopService.fetchLayoutCategories(context, "device.mainscreen", allBooks, true);
            deviceMainScreenError = false;
        } catch (NoNetworkException e) {
            // No connection, or a reader error, ends the load with null and skips the fallback.
            return recommended;
        } catch (HttpStatusException e) {
            // Only an HTTP status failure is treated as recoverable and switches to the fallback
            // below.
            Log.w("GetHomeRecommendedBooksAsyncTask:doInBackground", "The device main screen layout could not be retrieved");
            categories = null;
            deviceMainScreenError = true;
        } catch (ReaderException e) {
            return recommended;
        }

        // Fall back to the first special category when the layout gives nothing
        if (deviceMainScreenError || categories == null || categories.size() <= 0) {
            try {
                // Uses "all" when allBooks is true and "anyAndSale" otherwise.
                String filter = allBooks ? "all" : "anyAndSale";
                ArrayList categories2 = ShopService.fetchSpecialCategories(context, filter);
                int size = categories2.size();
                // Keeps at most one entry. With 5 special categories the end index is 1. With 0 it
                // is 0 and the list stays empty, which leads to a null result.
                categories = new ArrayList<>(categories2.subList(0, 1 <= size ? 1 : size));
            } catch (NoNetworkException e) {
                return recommended;
            } catch (HttpStatusException e) {
                return recommended;
            } catch (ReaderException e) {
                return recommended;
            }
        }

        // An empty list still yields null here, so the callback reports failure.
        if (categories != null && categories.size() > 0) {
            Category category = (Category) categories.get(0);
            // getBooks must not return null here. Only a category with zero books triggers the
            // extra fetch.
            if (category.getBooks().size() == 0) {
                LinkedList books2;
                try {
                    books2 = ShopService.fetchCategoryBooks(category, -1, null, null, allBooks, context);
                } catch (NoNetworkException e) {
                    return recommended;
                } catch (HttpStatusException e) {
                    return recommended;
                } catch (ReaderException e) {
                    return recommended;
                }
                // The fetched LinkedList is copied into an ArrayList before it is stored on the
                // category.
                category.setBooks(new ArrayList(books2));
            }
            recommended = category;
        }
        return recommended;
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverHomeRecommendation((Category)object);
    }

    protected void deliverHomeRecommendation(Category category) {
        super.onPostExecute(category);
        if (callback != null) {
            if (category != null) {
                callback.onHomeRecommendationLoaded(allBooks, category);
            } else {
                callback.onHomeRecommendationFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadHomeRecommendation((Boolean[]) params);
    }
}
