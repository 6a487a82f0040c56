/*
 * Handles a tap on a drawer list row: it marks the tapped view activated, then hands the row's
 * position (not its id) to the fragment's selectItem.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NavigationDrawerFragment fragment;

	DrawerItemClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView parent, View view,
	                        final int position, long id) {
		view.setActivated(true);
		fragment.selectItem(position);
	}
}
