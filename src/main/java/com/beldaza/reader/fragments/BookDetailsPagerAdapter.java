/*
 * Supplies one BookDetailsFragment per page for a StoreBookDetailsFragment, reading that
 * fragment's bookList and storePremium on every call, so the page count and page content follow
 * the list as it currently stands.
 */
package com.beldaza.reader.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beldaza.reader.core.model.Book;

class BookDetailsPagerAdapter extends FragmentStatePagerAdapter {
    final StoreBookDetailsFragment fragment;

    BookDetailsPagerAdapter(StoreBookDetailsFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return BookDetailsFragment.newInstance((Book) fragment.bookList.get(position), fragment.storePremium);
    }

    @Override
    public int getCount() {
        return fragment.bookList.size();
    }
}
