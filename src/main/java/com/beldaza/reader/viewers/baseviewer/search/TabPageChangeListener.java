/*
 * Logs an analytics screen view each time the data fragment's pager selects a tab, and ignores
 * scroll events.
 */
package com.beldaza.reader.viewers.baseviewer.search;

import android.support.v4.view.ViewPager;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.ArrayResources;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final ViewerDataFragment dataFragment;

    TabPageChangeListener(ViewerDataFragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The tag is the array entry at the tab's position, so the array resource needs an entry
        // for every tab or the lookup throws ArrayIndexOutOfBoundsException.
        String tag = dataFragment.readerActivity.getResources().getStringArray(ArrayResources.analytics_screen_reader_epub_data_tabs)[position];
        AnalyticsTracker.trackScreen(dataFragment.readerActivity, ShopConfig.getInstance(dataFragment.readerActivity), tag);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
