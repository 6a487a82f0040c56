/*
 * Callbacks for selecting a drawer item by its position and for clicking the drawer button.
 */
package com.beldaza.reader.fragments;

public interface NavigationDrawerCallbacks {
	void onItemSelected(int position);

	void onDrawerButtonClicked();
}
