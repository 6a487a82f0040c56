/*
 * Stores the chosen sort index, resets the price filter to "all", and reloads the first page with
 * the matching sort fields.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class SortOrderDialogListener implements DialogInterface.OnClickListener {

  final SearchResultsFragment owner;

  SortOrderDialogListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.sortIndex = which;

    owner.priceFilter = "all";

    owner.applySort();
    dialog.dismiss();
  }
}
