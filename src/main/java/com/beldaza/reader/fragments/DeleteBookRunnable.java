/*
 * Given to ViewUtil.confirmRes for the delete menu item; running it sets the book's state, then
 * tells the library fragment that the book changed.
 */
package com.beldaza.reader.fragments;

class DeleteBookRunnable implements Runnable {

	final LongPressMenuListener parent;

	DeleteBookRunnable(LongPressMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.book.setState(1, false, parent.fragment.activity);
		parent.fragment.onBookChanged(parent.book);
	}
}
