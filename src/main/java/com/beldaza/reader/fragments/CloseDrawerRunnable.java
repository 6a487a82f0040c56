/*
 * Closes the fragment's drawer view when run, and skips the call while the fragment's drawer
 * layout is still null.
 */
package com.beldaza.reader.fragments;

class CloseDrawerRunnable implements Runnable {


	final NavigationDrawerFragment fragment;

	CloseDrawerRunnable(NavigationDrawerFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (null != fragment.drawerLayout) {
			fragment.drawerLayout.closeDrawer(fragment.drawerView);
		}
	}
}
