package com.beldaza.reader.components;

import android.support.v4.view.ViewPager;

/**
 * Listener that is useful to listen to ViewPager events.
 */
public interface ViewPagerListener extends ViewPager.OnPageChangeListener {

    /**
     * Binds this listener to the given view pager.
     */
    void setViewPager(ViewPager viewPager);
}
