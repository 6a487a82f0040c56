/*
 * Syncs the drawer toggle's indicator with the drawer's state, then reapplies the fragment's item
 * visibility.
 */
package com.beldaza.reader.fragments;

class SyncStateRunnable  implements Runnable {

	final NavigationDrawerFragment fragment;

	SyncStateRunnable(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void run() {

		fragment.drawerToggle.syncState();
		fragment.refreshItemVisibility();
	}
}
