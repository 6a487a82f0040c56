/*
 * Reports a screen view to analytics each time the store pager selects a tab; scroll callbacks are
 * ignored.
 */
package com.beldaza.reader.fragments;

import android.support.v4.view.ViewPager;

import com.beldaza.reader.ArrayResources;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;

class StorePageChangeListener implements ViewPager.OnPageChangeListener {

    final StoreFragment fragment;

    StorePageChangeListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // The screen name is taken by page index from one of two string arrays, chosen by the
        // adapter's premium flag. For index 2 it is the third entry, so each array needs at least
        // as many entries as the pager has tabs.
        String screen =
                fragment.pagerAdapter.isPremium() ?
                        fragment.activity.getResources().getStringArray(ArrayResources.analytics_screen_shop_premium_tabs)[i] :
                        fragment.activity.getResources().getStringArray(ArrayResources.analytics_screen_shop_tabs)[i];
        AnalyticsTracker.trackScreen(fragment.activity, ShopConfig.getInstance(fragment.activity), screen);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
