/*
 * Click listener bound to one tab of a BQPagerTabStrip that moves the strip's viewPager to that
 * tab's fixed position.
 */
package com.beldaza.reader.core.components;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {
	
	final BQPagerTabStrip strip;
	final int position;

	PagerTabClickListener(BQPagerTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.viewPager.setCurrentItem(position);
		
	}
	
}
