/*
 * Handles a section's title button by passing that section's Category to the layout fragment's
 * listener, and does nothing when the host supplied no listener.
 */
package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.core.model.Category;

class LayoutTitleClickListener implements View.OnClickListener {
    final StoreLayoutDisplayFragment fragment;
    final Category layoutItem;

    LayoutTitleClickListener(StoreLayoutDisplayFragment fragment, Category layoutItem) {
        this.fragment = fragment;
        this.layoutItem = layoutItem;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onLayoutTitleClicked(layoutItem);
        }
    }
}
