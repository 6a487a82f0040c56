/*
 * Second step of a paid book purchase, after startBookPurchase loads the account. A loaded account
 * becomes the fragment's payment card and the profile check runs next; an error only dismisses the
 * progress dialog.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.AccountCallback;

class CardSaveCallback implements AccountCallback {
    final StoreFragment fragment;
    final Book book;

    CardSaveCallback(StoreFragment fragment, Book book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onAccountLoaded(Account paymentCard) {
        fragment.paymentCard = paymentCard;
        // popOnBack is false here, so the payment screen opened later gets no back-stack name to
        // return to.
        fragment.checkPaymentCard(false, book, fragment.paymentCard);
    }

    @Override
    public void onAccountError(String message) {
        fragment.hideProgress(false);
    }
}
