/*
 * Sizes the recommendations grid once the fragment's root view has real dimensions, fitting as
 * many columns as the width allows and at most two rows, then hands that many books to the adapter
 * and shows the grid.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class GridLayoutRunnable implements Runnable {
    final StoreRecommendationsFragment fragment;

    GridLayoutRunnable(StoreRecommendationsFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void run() {
        if (fragment.activity != null && fragment.isAdded() && fragment.rootView != null) {
            int itemWidth = fragment.measureItemSize(fragment.activity.getLayoutInflater())[0];
            int itemHeight = fragment.measureItemSize(fragment.activity.getLayoutInflater())[1];
            int numColumns = fragment.rootView.getWidth() / itemWidth;
            // One line when fewer than two item heights fit, else two; e.g. a 1080x500 root with
            // 300x240 items gives 3 columns, 2 lines and 6 slots, cut to 4 if only 4 books exist.
            int numLines = (fragment.rootView.getHeight() / itemHeight) < 2 ? 1 : 2;

            if (fragment.books != null && fragment.books.size() > 0) {
                // Figuring out the correct size of the grid. Depends on how many columns we can fit in the view.
                int itemsToDisplay = numLines * numColumns;
                if (itemsToDisplay > fragment.books.size()) {
                    itemsToDisplay = fragment.books.size();
                }
                fragment.gridView.setNumColumns(numColumns);
                fragment.adapter.setItems(numColumns != -1 ? fragment.books.subList(
                        0,
                        itemsToDisplay) : null);
                fragment.adapter.notifyDataSetChanged();

                if (fragment.gridView.getVisibility() != View.VISIBLE)
                    fragment.gridView.setVisibility(View.VISIBLE);
            }
        }
    }
}
