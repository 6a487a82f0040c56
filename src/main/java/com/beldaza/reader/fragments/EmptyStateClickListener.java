/*
 * Click handler set on the library's empty-state layout; its onClick performs no action.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class EmptyStateClickListener implements View.OnClickListener {
    final LibraryBooksFragment outer;

    EmptyStateClickListener(LibraryBooksFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
    }
}
