package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

/**
 * Host-side payment actions requested by the payment screen.
 */
public interface StorePaymentProcessInteractionListener {
	/**
	 * Triggers the payment transaction using stored credit card data and provided PIN. Must never be called with empty, null, or malformed PIN value.
	 */
	void payWithStoredCard(Book book, String pin);

	/**
	 * Triggers the payment transaction using stored credit card data and a newly chosen PIN. Must never be called with empty, null, or malformed PIN value.
	 *
	 * @param book	    {@code Book} to be purchased.
	 * @param pin	    PIN to be used to protect the purchase
	 */
	void payWithPin(Book book, String pin);

	/**
	 * Asked for when the user has no stored card.
	 */
	void configureQuickPayment(Book book);
}
