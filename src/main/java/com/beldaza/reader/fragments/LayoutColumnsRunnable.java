/*
 * Runs after a section row has been laid out and so has a width. It measures one book cell, fits
 * as many columns as the row's width allows, limits the grid to two rows of books and then makes
 * the row visible.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import com.beldaza.reader.adapter.BookAdapter;
import com.beldaza.reader.components.ExpandedHeightGridView;
import com.beldaza.reader.core.model.Book;

import java.util.List;

class LayoutColumnsRunnable implements Runnable {
    final StoreLayoutDisplayFragment fragment;
    final BookAdapter adapter;
    final RelativeLayout layout;
    final List<Book> items;
    final ExpandedHeightGridView gridView;

    LayoutColumnsRunnable(
            StoreLayoutDisplayFragment fragment,
            BookAdapter adapter, RelativeLayout layout,  List<Book> items,
            ExpandedHeightGridView gridView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.layout = layout;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        // The fragment may have been detached between the post and this run, and without an
        // activity the cell layout cannot be inflated.
        if (fragment.activity != null && fragment.isAdded()) {
            // measures[0] is the width of one cell, measured by inflating the adapter's cell
            // layout outside the screen.
            int[] measures = fragment.measureLayout(fragment.activity.getLayoutInflater(), adapter.getLayoutRes());

            // Set layout number of columns
            int numColumns = layout.getWidth() / measures[0];
            // Show max 2 rows of items
            int maxItems = 2 * numColumns;

            if (items != null && items.size() > 0) {
                // For example, a 1000 px row with 240 px cells gives 4 columns and maxItems 8, so
                // a section of 5 books keeps 5 and a section of 20 keeps the first 8.
                if (maxItems > items.size()) {
                    maxItems = items.size();
                }
                gridView.setNumColumns(numColumns);
                // subList is a view backed by items, not a copy.
                adapter.setItems(numColumns != -1 ? items.subList(0, maxItems) : null);
                adapter.notifyDataSetChanged();

                // Show the element
                if (layout.getVisibility() != View.VISIBLE) {
                    // The row was inflated INVISIBLE, so it appears only once its columns and
                    // books are set.
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
