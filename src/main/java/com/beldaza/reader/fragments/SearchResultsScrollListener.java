/*
 * Grid scroll listener: when the endless-scroll base asks for more, it starts a search at the
 * current item count and slides in the loading bar. Every scroll also passes the visible window to
 * the adapter's cancelOutside.
 */
package com.beldaza.reader.fragments;

import android.widget.AbsListView;

import com.beldaza.reader.components.EndlessScrollListener;

class SearchResultsScrollListener extends EndlessScrollListener {

  final SearchResultsFragment owner;

  SearchResultsScrollListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onLoadMore(int pageNumber, int totalItemsCount) {
    owner.onScrolled(pageNumber, totalItemsCount);

    owner.showLoadingBar();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {
    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    owner.adapter.cancelOutside(firstVisibleItem, visibleItemCount);
  }
}
