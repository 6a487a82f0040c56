/*
 * Refreshes the store screen after a successful purchase. It hides the store fragment's progress
 * indicator, empties the shared bitmap cache, updates whichever details fragment sits in the main
 * container with the purchased book, and reloads every section page in the pager.
 */
package com.beldaza.reader.fragments;

import android.support.v4.app.Fragment;

import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.util.BitmapCache;

class PurchaseSuccessRunnable2 implements Runnable {
    final BookPurchaseCallback callback;

    PurchaseSuccessRunnable2(BookPurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideProgress(false);
        BitmapCache.getInstance().clear();

        Fragment f =
                callback.fragment.getChildFragmentManager().findFragmentById(ViewIds.fragment_store_main_container);
        if (f != null) {
            // StoreBookDetailsFragment is checked first, and any other fragment type in the
            // container is left as it is.
            if (f instanceof StoreBookDetailsFragment) {
                ((StoreBookDetailsFragment) f).updateBook(callback.book);
            } else if (f instanceof BookDetailsFragment) {
                ((BookDetailsFragment) f).showBook(callback.book);
            }
        }

        // Each StoreLayoutDisplayFragment reload removes its rows and starts a new
        // SectionBooksTask.
        for (int i = 0; i < callback.fragment.pagerAdapter.getCount(); ++i) {
            Fragment fragment = callback.fragment.pagerAdapter.getItem(i);

            if (fragment instanceof StoreLayoutDisplayFragment) {
                ((StoreLayoutDisplayFragment) fragment).reload();
            }
        }
    }
}
