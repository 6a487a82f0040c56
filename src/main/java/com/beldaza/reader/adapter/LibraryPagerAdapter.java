/*
 * Supplies a ViewPager with five fixed library tabs. Each position indexes both the title string
 * array and the fragment array, so the two must stay the same length and in the same order.
 */
package com.beldaza.reader.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldaza.reader.StringIds;
import com.beldaza.reader.fragments.LibraryBooksFragment;

public class LibraryPagerAdapter extends FragmentPagerAdapter {

    private final int[] tabTitleIds = { StringIds.fragment_library_tab_all, StringIds.fragment_library_tab_pending, StringIds.fragment_library_tab_reading, StringIds.fragment_library_tab_already_read, StringIds.fragment_library_tab_filed };
    /**
     * The fragments are created once, with the tab index as the first argument, when the adapter
     * is built, and getItem returns the same instance for a position every time.
     */
    private final Fragment[] tabFragments = new Fragment[] { LibraryBooksFragment.newInstance(0, null), LibraryBooksFragment.newInstance(1, null), LibraryBooksFragment.newInstance(2, null), LibraryBooksFragment.newInstance(3, null), LibraryBooksFragment.newInstance(4, null) };

    private Context context;

    public LibraryPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int pos) {
        return tabFragments[pos];
    }

    @Override
    public int getCount() {
        return tabFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return context.getString(tabTitleIds[pos]);
    }
}
