package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.StringResources;
import com.beldaza.reader.core.model.Book;

/**
 * Handles taps on the subscription banner by asking the host to open the premium offer for the
 * bound book, then logging the event under the title.
 */
class PremiumClickListener implements View.OnClickListener {
	final BookDetailsFragment fragment;
	final Book book;

	PremiumClickListener(BookDetailsFragment fragment, Book book) {
		this.fragment = fragment;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		if(fragment.listener!=null) {
			fragment.listener.onPremiumRequested(book);
			fragment.trackEvent(fragment.book.getTitle(), null,
					StringResources.analytics_event_shop_available_on_premium);
		}
	}
}
