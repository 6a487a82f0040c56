/*
 * Loads the categories of one layout section in the background and makes sure each has books, then
 * hands them to a SectionBooksCallback. An HTTP failure or an empty layout falls back to up to
 * three special categories. Other failures, and any failure while fetching books, give a null
 * result. The section id and allBooks flag are echoed back with the result.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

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
 * Class for loading the section book list in background
 */
public class SectionBooksTask extends ManagedTask {

    /**
     * Set from args during the background load and read at delivery.
     */
    private String sectionId;

    private Context context;

    private SectionBooksCallback callback;
    private boolean allBooks;

    public SectionBooksTask(boolean allBooks, Context context, SectionBooksCallback callback) {
        this.allBooks = allBooks;
        this.context = context;
        this.callback = callback;
    }

    protected ArrayList loadSectionBooks(String... args) {
        boolean layoutServiceError = false;
        // args[0] is the layout section id.
        sectionId = args[0];
        ArrayList categories = null;
        try {
            NetworkUtil.checkConnectivity(context);
            categories = ShopService.fetchLayoutCategories(context, sectionId, allBooks, true);
        } catch (NoNetworkException e) {
            return categories;
        } catch (HttpStatusException e) {
            // Only an HTTP status failure moves on to the fallback; categories is still null at
            // this point.
            layoutServiceError = true;
        } catch (ReaderException e) {
            return categories;
        }

        // Fall back to the first special categories when the layout gives nothing
        if (layoutServiceError || categories == null || categories.size() <= 0) {
            // Clearing first means a failed fallback returns null rather than any earlier list.
            categories = null;
            try {
                // Uses "all" when allBooks is set and "anyAndSale" otherwise.
                String filter = allBooks ? "all" : "anyAndSale";
                ArrayList categories2 = ShopService.fetchSpecialCategories(context, filter);
                int size = categories2.size();
                // Keeps at most three. With 7 special categories the end index is 3; with 2 both
                // are kept. With 0 the list is empty, which is still delivered as a success.
                categories = new ArrayList<>(categories2.subList(0, 3 <= size ? 3 : size));
            } catch (NoNetworkException e) {
                return categories;
            } catch (HttpStatusException e) {
                return categories;
            } catch (ReaderException e) {
                return categories;
            }
        }

        if (categories != null) {
            for (Category category : (ArrayList<Category>) categories) {

                try {
                    ArrayList relatedBooks = category.getBooks();
                    // Books are fetched only for categories that have none, whether null or empty.
                    if (relatedBooks == null || relatedBooks.size() <= 0) {
                        LinkedList books2 = ShopService.fetchCategoryBooks(category, -1, null, null, allBooks, context);
                        // A null fetch leaves the category without books but does not fail the
                        // load.
                        if (books2 != null) {
                            category.setBooks(new ArrayList(books2));
                        }
                    }
                } catch (NoNetworkException e) {
                    // One failed fetch discards every category loaded so far and fails the whole
                    // load.
                    return null;
                } catch (HttpStatusException e) {
                    return null;
                } catch (ReaderException e) {
                    return null;
                }
            }
        }
        return categories;
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverSectionBooks((ArrayList) object);
    }

    protected void deliverSectionBooks(ArrayList books) {
        super.onPostExecute(books);
        if (callback != null) {
            // An empty list is still delivered as a success.
            if (books != null) {
                callback.onSectionBooksLoaded(allBooks, sectionId, books);
            } else {
                callback.onHomeRecommendationFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSectionBooks((String[]) params);
    }

}
