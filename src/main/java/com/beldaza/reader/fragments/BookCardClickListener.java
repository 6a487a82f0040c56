/*
 * Handles a tap on a reading-book card by asking the card's book to download, passing the host
 * activity, which must be a MainAppActivity.
 */
package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.activities.MainAppActivity;

class BookCardClickListener implements View.OnClickListener {
    final ReadingBookFragment fragment;

    BookCardClickListener(ReadingBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A book already downloading first reports unavailable and shows the not-downloaded text;
        // the download request below still runs.
        if (fragment.book.isDownloading()) {
            ReadingBookFragment.listener.onBookUnavailable();
            fragment.showNotDownloaded();
        }
        fragment.book.requestDownload(fragment.activity, (MainAppActivity) fragment.activity,
                (MainAppActivity) fragment.activity);
    }
}
