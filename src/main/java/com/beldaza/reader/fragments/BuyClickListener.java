/*
 * Handles taps on the buy button. After a 1000 ms debounce, it asks the host to buy or add the
 * book, or sends the user to the library, and logs an analytics event that depends on the price
 * and the user's subscription status. The book and raw price are captured when displayBook binds
 * the listener.
 */
package com.beldaza.reader.fragments;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.beldaza.reader.StringResources;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.NetworkUtil;

class BuyClickListener implements View.OnClickListener {
	final BookDetailsFragment fragment;
	final Book book;
	final Button button;
	final String price;

	BuyClickListener(BookDetailsFragment fragment, Book book, Button button, String price) {
		this.fragment = fragment;
		this.book = book;
		this.button = button;
		this.price = price;
	}

	@Override
	public void onClick(View v) {
		// The time is shared with the sample listener through the fragment, so taps on either
		// button count against the same 1000 ms window.
		if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000) {
			return;
		}
		fragment.lastClickTime = SystemClock.elapsedRealtime();
		if(fragment.listener!=null) {
			if (book.isFree()) {
				// Without a network, nothing is requested, and the fragment shows its no-network
				// toast.
				if (NetworkUtil.isNetworkAvailable(fragment.activity)) {
					// The button is re-enabled as soon as the host call returns, so it only blocks
					// taps during that call.
					button.setEnabled(false);
					fragment.listener.onBuyRequested(book);
					button.setEnabled(true);
					// A non-zero price for a user whose status is not "unsubscribed" logs a buy. A
					// zero price logs a premium add-to-library event. A non-zero price for an
					// unsubscribed user also logs a buy. Each label is "isbn - title".
					if (Float.parseFloat(price) != 0 && !User.getInstance().getSubscriptionStatus().equals("unsubscribed")) {
						int category = fragment.premium ? StringResources.analytics_event_premium_shop : StringResources.analytics_event_shop;
						AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance(fragment.activity), category,
								StringResources.analytics_event_shop_buy, book.getIsbn() + " - " + book.getTitle());
					} else if (Float.parseFloat(price) == 0f) {
						AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance(fragment.activity),
								StringResources.analytics_event_premium_shop, StringResources.analytics_event_premium_shop_add_to_library,
								book.getIsbn() + " - " + book.getTitle());
					} else {
						int category = fragment.premium ? StringResources.analytics_event_premium_shop : StringResources.analytics_event_shop;
						AnalyticsTracker.trackEvent(fragment.activity, ShopConfig.getInstance(fragment.activity), category,
								StringResources.analytics_event_shop_buy, book.getIsbn() + " - " + book.getTitle());
					}
				} else {
					fragment.onBitmapFailed();
				}
			} else if (book.isUnsubscribedSubscription()) {
				if (NetworkUtil.isNetworkAvailable(fragment.activity)) {
					button.setEnabled(false);
					fragment.listener.onBuyRequested(fragment.book);
					button.setEnabled(true);
				} else {
					fragment.onBitmapFailed();
				}
			} else {
				// Any other book is opened through the library, with no network check.
				fragment.listener.onGoToLibrary(fragment.book);
			}
		}
	}
}
