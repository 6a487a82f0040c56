package com.beldaza.reader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldaza.reader.fragments.BookCardListener;
import com.beldaza.reader.fragments.ReadingBookFragment;

/**
 * Supplies a fixed number of pages to a view pager. Each page is a ReadingBookFragment built for
 * its position and given the shared listener.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * This is static and mutable, so a change affects every instance. Existing pagers only pick it
     * up after notifyDataSetChanged.
     */
    public static int pageCount = 4;
    BookCardListener listener;

    public FragmentTabAdapter(FragmentManager fm, BookCardListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position. The listener is therefore passed only to newly created pages.
        return ReadingBookFragment.newInstance(position, listener);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No tab titles are provided for any page.
        return null;
    }
}
