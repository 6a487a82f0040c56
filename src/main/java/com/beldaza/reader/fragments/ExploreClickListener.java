/*
 * Turns a click on the empty-state explore button into a category selection on the host listener,
 * passing the current search query.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class ExploreClickListener implements View.OnClickListener {
    final LibraryBooksFragment outer;

    ExploreClickListener(LibraryBooksFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.listener.onCategorySelected(outer.queryFilter);
    }
}
