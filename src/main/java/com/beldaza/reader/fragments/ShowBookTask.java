/*
 * Deferred task that records a book as the library's selection and switches the pager to tab 4
 * when the book is filed. It passes the book to the current page's LibraryBooksFragment if that
 * fragment is resumed. The root view is made visible in every case, including a null book.
 */
package com.beldaza.reader.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.beldaza.reader.core.model.Book;

class ShowBookTask implements Runnable {
    final LibraryFragment owner;
    final Book book;

    ShowBookTask(LibraryFragment owner, Book book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public void run() {
        owner.selectedBook = book;
        if (owner.selectedBook != null) {
            // The tab switch happens before the lookup below, so getCurrentItem already reports
            // tab 4 when the switch happened.
            if (owner.selectedBook.isFiled()) {
                // Open filed tab
                owner.viewPager.setCurrentItem(4, true);
            }
            // The tag follows the android:switcher:<pager id>:<item id> pattern that
            // FragmentPagerAdapter gives its pages. If no fragment is found, the book stays
            // recorded but is not selected in any list.
            Fragment fragment = owner.getChildFragmentManager().findFragmentByTag("android:switcher:" + owner.viewPager.getId() + ":" + owner.pagerAdapter.getItemId(owner.viewPager.getCurrentItem()));
            if (fragment != null && fragment instanceof LibraryBooksFragment) {
                if (fragment.isResumed()) {
                    ((LibraryBooksFragment) fragment).selectBook(owner.selectedBook);
                }
            }
        }
        owner.rootView.setVisibility(View.VISIBLE);
    }
}
