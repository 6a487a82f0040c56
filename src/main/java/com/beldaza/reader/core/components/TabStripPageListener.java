/*
 * Keeps a BQPagerTabStrip's indicator in step with its ViewPager and forwards every page event to
 * the strip's optional pageChangeListener.
 */
package com.beldaza.reader.core.components;

import android.support.v4.view.ViewPager;

class TabStripPageListener implements ViewPager.OnPageChangeListener {
	
	final BQPagerTabStrip strip;

	TabStripPageListener(BQPagerTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The position and offset are saved on the strip before the redraw is requested.
		strip.currentPosition = position;
		strip.currentOffset = positionOffset;

		// The pixel shift is the scroll fraction of the current tab's width. For example, a 120 px
		// tab at offset 0.25 gives 30.
		strip.updateIndicator(position, 
				(int) (strip.tabLayout.getChildAt(position).getWidth() * positionOffset));

		strip.invalidate();

		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrolled(position,
					positionOffset, positionOffsetPixels);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling stops, the indicator snaps to the current item with a zero shift, which
		// clears any leftover fraction.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			strip.updateIndicator(strip.viewPager.getCurrentItem(), 0);
		}
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrollStateChanged(state);
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageSelected(position);
		}
		
	}
	
}
