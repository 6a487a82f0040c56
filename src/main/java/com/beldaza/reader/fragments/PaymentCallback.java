/*
 * Third step of the card purchase chain, fired when the profile load started by checkPaymentCard
 * finishes. The loaded PIN, with the flag, book and account captured at construction, goes to
 * showPurchaseDetails, which dismisses the progress dialog and opens the payment process screen. A
 * profile error only dismisses the dialog and clears its restore flag.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.UserPin;
import com.beldaza.reader.core.tasks.ProfileCallback;

class PaymentCallback implements ProfileCallback {
    final StoreFragment fragment;
    final boolean popOnBack;
    final Book book;
    final Account account;

    PaymentCallback(StoreFragment fragment, boolean popOnBack, Book book, Account account) {
        this.fragment = fragment;
        this.popOnBack = popOnBack;
        this.book = book;
        this.account = account;
    }

    @Override
    public void onProfileLoaded(UserPin pin) {
        fragment.showPurchaseDetails(
                pin,
                popOnBack,
                book,
                account);
    }

    @Override
    public void onProfileError(String message) {
        fragment.hideProgress(false);
    }
}
