/*
 * Pay-button handler for the case where both a card and a PIN are stored. A four-character PIN is
 * sent with the book to payWithStoredCard, and any other length shows the fragment's PIN error
 * dialog.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class PayWithPinClickListener implements View.OnClickListener {
    final StorePaymentProcessFragment fragment;

    PayWithPinClickListener(StorePaymentProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.pinEditText.length() == 4) {
            fragment.listener.payWithStoredCard(fragment.book, fragment.pinEditText.getText().toString());
        } else {
            fragment.showPinError(fragment.pinEditText, fragment.activity);
        }
    }
}
