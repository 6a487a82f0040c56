/*
 * Supplies the two tabs of the viewer data pager, with the chapter index at position 0 and the
 * metadata view at position 1. Both fragments are built once in the constructor and returned by
 * getItem. getPageTitle resolves each tab's title from the string resource id kept for its
 * position.
 */
package com.beldaza.reader.viewers.baseviewer.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.viewers.baseviewer.StringResIds;
import com.beldaza.reader.viewers.baseviewer.search.ChapterIndexFragment;
import com.beldaza.reader.viewers.baseviewer.search.ViewerMetadataFragment;

public class ViewerPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    private Context context;

    /**
     * Each instance has its own array, so the constructor can swap one title without affecting
     * other adapters.
     */
    private final int[] tabTitles = {
		    StringResIds.fragment_viewer_data_tab_chapter_index,
		    StringResIds.fragment_viewer_data_tab_metadata
    };

    public ViewerPagerAdapter(final Context context, final FragmentManager fragmentManager,
    						  final Book book, final int currentChapterIndex) {
    	super(fragmentManager);
    	this.context = context;
	    // For fixed-layout books the second tab is titled bookmarks; this check reads the book
	    // held by AccountManager, not the book argument.
	    if (AccountManager.getInstance().getBook().isFixedLayout()) {
		    tabTitles[1] = StringResIds.fragment_viewer_data_tab_bookmarks;
	    }
        fragments = new Fragment[]{
                ChapterIndexFragment.newInstance(context, book, currentChapterIndex),
                ViewerMetadataFragment.newInstance(book, this.context)
        };
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance for a position each time; a position outside 0 to 1
        // throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabTitles[position]);
    }
}
