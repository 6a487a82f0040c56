/*
 * Runs one book search in the background with parameters fixed at construction and delivers the
 * items and facets to a SearchCallback. Numeric parameters are turned into the strings the search
 * call takes, with defaults for out-of-range values. Any failure becomes a null result, which
 * selects onSearchFailed.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.model.ItemsAndFacets;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

/**
 * SearchTask runs a book search in background.
 * The delivery is done on the UI thread.
 */
public class SearchTask extends ManagedTask {

    private Context context;

    private SearchCallback callback;

    /**
     * All search parameters are set once in the constructor. The filter, tag and includeSale
     * values are echoed back to the callback with the result.
     */
    private String query;
    private String category;
    private int offset;
    private int page;
    private String filter = null;
    private String tag = null;
    private int pageSize;
    private String sortOrder;
    private boolean includeSale = false;

    public SearchTask(Context context, String query, String category, String sortOrder, int offset, int page, String filter, String tag, int pageSize, boolean includeSale, SearchCallback callback) {
        this.context = context;
        this.query = query;
        this.category = category;
        this.sortOrder = sortOrder;
        this.offset = offset;
        this.page = page;
        this.filter = filter;
        this.tag = tag;
        this.pageSize = pageSize;
        this.includeSale = includeSale;
        this.callback = callback;

    }

    protected ItemsAndFacets searchBooks(Void... args) {
        ItemsAndFacets itemsAndFacets = null;

        String sortString = sortOrder;
        // A non-positive offset is sent as null: 0 gives null, while 20 gives "20".
        String offsetString = (offset > 0) ? String.valueOf(offset) : null;
        // A negative page is clamped: -1 gives "0", and 3 gives "3".
        String firstIndexString = (page >= 0) ? String.valueOf(page) : String.valueOf(0);
        String filterString = filter;
        String tagString = tag;
        // A non-positive page size falls back to "100"; 25 stays "25".
        String maxString = (pageSize > 0) ? String.valueOf(pageSize) : String.valueOf(100);

        try {
            NetworkUtil.checkConnectivity(context);
            itemsAndFacets = ShopService.searchBooks(query, category, sortString, offsetString, firstIndexString, maxString, filterString, tagString, includeSale, context);
        } catch (NoNetworkException e) {
            itemsAndFacets = null;
        } catch (HttpStatusException e) {
            itemsAndFacets = null;
        } catch (Throwable e) {
            // Catching Throwable means every failure, errors included, ends in onSearchFailed
            // rather than escaping.
            itemsAndFacets = null;
        }


        return itemsAndFacets;
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverSearchResult((ItemsAndFacets) object);
    }

    /**
     * The base post-execute handling runs before the callback is chosen.
     */
    protected void deliverSearchResult(ItemsAndFacets itemsAndFacets) {
        super.onPostExecute(itemsAndFacets);
        if (callback != null) {
            if (itemsAndFacets != null) {
                callback.onSearchResult(includeSale, itemsAndFacets, filter, tag);
            } else {
                callback.onSearchFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchBooks((Void[]) params);
    }
}
