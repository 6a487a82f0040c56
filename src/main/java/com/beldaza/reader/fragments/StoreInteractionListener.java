/*
 * Callbacks a host provides for store actions: starting a payment, registering an action to run
 * after payment, opening book details and opening a layout by its request string.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

public interface StoreInteractionListener {
	void startPayment(Book book);

	void setPostPaymentAction(Runnable runnable);

	void openBookDetails(Book book);

	void openLayoutRequest(String requestLayout);
}
