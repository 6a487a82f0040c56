/*
 * Handles a pick in the price range dialog, where which indexes priceRangeValues, the sorted range
 * keys. A different range is stored, the sort resets to option 0 (weight), and the first page
 * reloads.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class PriceFilterDialogListener implements DialogInterface.OnClickListener {

  final SearchResultsFragment owner;

  PriceFilterDialogListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (!owner.priceFilter.equals(owner.priceRangeValues[which])) {
      owner.priceFilter = owner.priceRangeValues[which];

      owner.sortIndex = 0;
      owner.applySort();
    }
    dialog.dismiss();
  }
}
