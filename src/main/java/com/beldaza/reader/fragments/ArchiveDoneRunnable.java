/*
 * Callback given to updateFlag when a book is filed; running it refreshes the library fragment's
 * pages.
 */
package com.beldaza.reader.fragments;

class ArchiveDoneRunnable implements Runnable {

	final LongPressMenuListener parent;

	ArchiveDoneRunnable(LongPressMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.refreshPages();
	}
}
