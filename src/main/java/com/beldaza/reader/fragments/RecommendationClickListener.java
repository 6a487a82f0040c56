/*
 * Forwards a tapped grid item to the fragment's RecommendationListener with the book at that
 * position, the full book list and the index.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.model.Book;

class RecommendationClickListener implements AdapterView.OnItemClickListener {
    final StoreRecommendationsFragment fragment;

    RecommendationClickListener(StoreRecommendationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No listener is set when the host implements no RecommendationListener or after detach.
        if (fragment.listener != null) {
            fragment.listener.onBookSelected(
                    (Book) fragment.books.get(position),
                    fragment.books,
                    position);
        }
    }
}
