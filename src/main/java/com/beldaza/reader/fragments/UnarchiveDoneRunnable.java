/*
 * Callback given to updateFlag when a book is unfiled; running it refreshes the library fragment's
 * pages.
 */
package com.beldaza.reader.fragments;

class UnarchiveDoneRunnable implements Runnable {

	final LongPressMenuListener parent;

	UnarchiveDoneRunnable(LongPressMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.refreshPages();
	}
}
