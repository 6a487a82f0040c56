/*
 * Receives the result of loading the user's stored payment account for a book purchase. A loaded
 * account is kept on the store fragment and then checked. A null account or a load error both show
 * the card-not-configured message for the same book.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.AccountCallback;

class PaymentInfoCallback implements AccountCallback {
    final StoreFragment fragment;
    final Book book;

    PaymentInfoCallback(StoreFragment fragment, Book book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onAccountLoaded(Account account) {
        if (account != null) {
            fragment.paymentCard = account;
            fragment.checkPaymentCard(true, book, fragment.paymentCard);
        } else {
            fragment.showCardNotConfigured(book);
        }
    }

    @Override
    public void onAccountError(String error) {
        fragment.showCardNotConfigured(book);
    }
}
