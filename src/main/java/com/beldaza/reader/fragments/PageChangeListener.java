/*
 * Sends an analytics event naming the library category each time the pager selects a page, and
 * ignores scroll callbacks. It uses the hosting LibraryFragment's activity for resources and
 * tracking, so it only works once that fragment is attached.
 */
package com.beldaza.reader.fragments;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.beldaza.reader.ArrayResources;
import com.beldaza.reader.StringResources;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;

class PageChangeListener implements OnPageChangeListener {

    final LibraryFragment fragment;

    PageChangeListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        //Track selected page navigation
        String[] categories = fragment.activity.getResources().getStringArray(
                ArrayResources.analytics_event_category_selector_types);
        // The page position indexes the category names array directly, so page 2 reports entry 2.
        // The array needs an entry for every pager page, or this throws an
        // ArrayIndexOutOfBoundsException.
        String category = categories[position];

        //Track the selected category
        AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance(fragment.activity),
                fragment.activity.getString(StringResources.analytics_event_library),
                fragment.activity.getString(StringResources.analytics_event_library_category_selector),
                category);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //Do nothing
    }
}
