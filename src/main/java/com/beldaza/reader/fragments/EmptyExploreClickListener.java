/*
 * Handles a tap on the explore button of the empty premium view by asking the fragment's host to
 * search again with the fragment's current query.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class EmptyExploreClickListener implements View.OnClickListener {

  final SearchResultsFragment owner;

  EmptyExploreClickListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onClick(View view) {

    owner.listener.onSearchRequested(owner.searchQuery);
  }
}
