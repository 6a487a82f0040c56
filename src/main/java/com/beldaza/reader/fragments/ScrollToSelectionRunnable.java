/*
 * Posted to the grid so the saved first visible position is applied after layout.
 */
package com.beldaza.reader.fragments;

class ScrollToSelectionRunnable implements Runnable {

  final SearchResultsFragment owner;

  ScrollToSelectionRunnable(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void run() {
    owner.gridView.setSelection(owner.gridPosition);
  }
}
