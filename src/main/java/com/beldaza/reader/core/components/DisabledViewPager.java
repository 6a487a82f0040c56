/*
 * A ViewPager whose swiping and programmatic page changes are both switched off by one flag, which
 * starts enabled.
 */
package com.beldaza.reader.core.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisabledViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public DisabledViewPager(Context context) {
        super(context);
    }

    public DisabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paging is off, super is never called and the touch is reported as unhandled, so no
        // drag can start.
        return this.pagingEnabled && super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled keeps the pager from taking touch streams away from its
        // children.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
    	// While disabled, calls are dropped rather than queued, so the page stays where it is.
    	if (pagingEnabled){
    		super.setCurrentItem(item);
    	}
    }


}
