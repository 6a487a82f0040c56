/*
 * Turns AbsListView scroll callbacks into paged load requests. onScroll compares the adapter's
 * item count with the count seen after the last load, and when the user is within visibleThreshold
 * items of the end it calls the subclass's onLoadMore with the next page number. The loading flag
 * links the two steps and blocks further requests until the item count grows. Only onScroll drives
 * this state; scroll-state changes are ignored.
 */
package com.beldaza.reader.components;

import android.widget.AbsListView;

/**
 * Listener that fetches data to an endless list view when user is near the bottom.
 * <p/>
 * Needs to implement onLoadMore(page, totalItemsCount)
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 0;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPage = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // If the total item count is lower than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            // A shrinking count means the data was replaced, so paging restarts. Loading is
            // re-armed only when the list is empty, so the next fill counts as a finished load.
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {this.loading = true; }
        }
        // If it is still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page number
        // and total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached the
        // visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // Example with threshold 0: 20 items, 10 visible and first visible 10 give 20 - 10 <=
            // 10, so onLoadMore(currentPage + 1, 20) runs once.
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

}
