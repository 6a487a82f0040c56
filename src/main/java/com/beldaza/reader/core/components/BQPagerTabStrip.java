/*
 * Shows the pager's page titles as a horizontally scrolling row of tabs and paints a bar under the
 * current tab. setViewPager builds one TextView per adapter page, gives each a
 * PagerTabClickListener and installs a TabStripPageListener on the pager. onDraw places the bar
 * from currentPosition and currentOffset, while updateIndicator scrolls the row. The pager must
 * already have its adapter when setViewPager is called.
 */
package com.beldaza.reader.core.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the pager, with an indicator under the current one that
 * follows the scrolling.
 */
public class BQPagerTabStrip extends HorizontalScrollView {

	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageChangeListener;
	final LinearLayout tabLayout;
	/**
	 * Index of the tab the bar is drawn under; setViewPager sets it from the pager's current item.
	 */
	int currentPosition;
	/**
	 * Fraction of the current tab's width that onDraw shifts the bar right by; whatever changes it
	 * or currentPosition must invalidate the view for the bar to move.
	 */
	float currentOffset;
	private final Paint indicatorPaint = new Paint();

	public BQPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches tabLayout to the strip's width when the tabs are narrower, so the weights
		// below can share the spare room.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Lets onDraw run, which is where the bar is painted.
		setWillNotDraw(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(0xFF2196F3);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// ViewPager keeps a single listener through this setter, so any listener set on the pager
		// directly before this call is replaced.
		pager.setOnPageChangeListener(new TabStripPageListener(this));
		// Rebuilding from scratch means the method can be called again after the adapter's pages
		// change.
		tabLayout.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not density-independent units.
			tab.setPadding(24, 0, 24, 0);
			tab.setSingleLine(true);
			tab.setOnClickListener(new PagerTabClickListener(this, i));
			// Weight 1 with WRAP_CONTENT gives each tab its text width plus an equal share of any
			// spare width; when the titles are wider than the strip, the row scrolls instead.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		currentPosition = pager.getCurrentItem();
	}

	/**
	 * Only stores the listener; the pager keeps the TabStripPageListener installed by
	 * setViewPager.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** Scrolls the row so that the tab at position, moved by offset pixels, is in view. */
	void updateIndicator(int position, int offset) {
		// getChildAt gives null for an index outside the tabs, so a bad position is ignored.
		View tab = tabLayout.getChildAt(position);
		if (tab != null) {
			// Scrolls to the tab's left edge plus offset: a tab at left 300 with offset -50 puts x
			// 250 at the strip's left edge. HorizontalScrollView clamps the value to its scroll
			// range.
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		// The bar keeps the tab's width and moves right by currentOffset of it: a tab at left 200,
		// width 100, with offset 0.5 gives a bar from 250 to 350. These are content coordinates,
		// so the bar scrolls along with the tabs.
		float left = tab.getLeft() + currentOffset * tab.getWidth();
		// A 6-pixel band along the bottom edge of the strip.
		canvas.drawRect(left, getHeight() - 6, left + tab.getWidth(), getHeight(), indicatorPaint);
	}
}
