/*
 * Forwards a click on the drawer's button to the fragment's listener, and ignores the click while
 * no listener is set.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class DrawerButtonClickListener implements View.OnClickListener {
	final NavigationDrawerFragment fragment;

	DrawerButtonClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (null != fragment.listener) {
			fragment.listener.onDrawerButtonClicked();
		}
	}
}
