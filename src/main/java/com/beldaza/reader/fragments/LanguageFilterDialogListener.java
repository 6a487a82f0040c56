/*
 * Handles a pick in the language dialog, where which indexes languageOptions as built when the
 * dialog opened. Only a different code is stored and triggers applySort, which reloads the first
 * page.
 */
package com.beldaza.reader.fragments;

import android.content.DialogInterface;

class LanguageFilterDialogListener implements DialogInterface.OnClickListener {

  final SearchResultsFragment owner;

  LanguageFilterDialogListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    if (!owner.languageFilter.equals(owner.languageOptions[which])) {
      owner.languageFilter = owner.languageOptions[which];
      owner.applySort();
    }
    dialog.dismiss();
  }
}
