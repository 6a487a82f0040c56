package com.beldaza.reader.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.beldaza.reader.Dimens;

public abstract class BaseBooksFragment extends Fragment {
	/**
	 * These are static and shared by every subclass instance; the preferences are read only once
	 * per process, while viewStyle is still -1.
	 */
	protected static int viewStyle = -1;
	protected static int defaultStyle = 0;
	protected static boolean firstTimeStyle = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (viewStyle == -1) {
			// 0 is the default style, which shouldShowFirstTimeTip requires.
			viewStyle = sharedPrefs.getInt("library_book_view_style", 0);
			firstTimeStyle = sharedPrefs.getBoolean("library_book_view_style_first_time", true);
		}
	}
	
	/**
	 * Call when the view style changes, so we can notify the child classes after updating it
	 * @param viewType The new view style
	 */
	public void onViewStyleChanged(int viewType) {
		
	}
	
	/**
	 * Call when the first time view style state changes, so we can notify the child classes after updating it
	 * @param viewStatus The new first time state
	 */
	public void onFirstTimeStyleChanged(int viewStatus) {
		
	}
	
	/**
	 * Should only show first time tip on the first time, with the default view style,
	 * and when two grid items fill the screen width
	 * @return true should show first time tip
	 */
	protected boolean shouldShowFirstTimeTip() {
		// Do two grid items fill the screen width?
		float itemWidth = getResources().getDimension(Dimens.generic_books_grid_item_container_width);
		// This is true when two items are at least as wide as the screen, for example 2 × 400 ≥
		// 720 pixels.
		boolean hasTwoRows = (itemWidth * 2.0F >= getResources().getDisplayMetrics().widthPixels);
		return firstTimeStyle && viewStyle == 0 && hasTwoRows;
	}
}
