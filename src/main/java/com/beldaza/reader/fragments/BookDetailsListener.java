/*
 * Callbacks that the details screen and its click listeners send to their host.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

public interface BookDetailsListener {
	void onBookSelected(Book book);
	void onBuyRequested(Book book);
	void onSampleRequested(Book book);
	void onPremiumRequested(Book book);
	void onCourtesySubscription();
	void onGoToLibrary(Book book);
}
