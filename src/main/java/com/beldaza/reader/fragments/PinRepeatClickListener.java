/*
 * Pay-button handler for the case where a card is stored but no PIN exists yet. The user enters a
 * new PIN twice, and only two equal four-character entries are sent to payWithPin.
 */
package com.beldaza.reader.fragments;

import android.view.View;

class PinRepeatClickListener implements View.OnClickListener {
    final StorePaymentProcessFragment fragment;

    PinRepeatClickListener(StorePaymentProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String pin1 = fragment.pinEditText.getText().toString();
        String pin2 = fragment.pinRepeatEditText.getText().toString();

        // If the entries differ while the first one has four characters, showPinError looks only
        // at the first field and shows the generic validation message.
        if (pin1.equals(pin2) && fragment.pinEditText.length() == 4 && fragment.pinRepeatEditText.length() == 4) {
            fragment.listener.payWithPin(fragment.book, fragment.pinEditText.getText().toString());
        } else {
            fragment.showPinError(fragment.pinEditText, fragment.activity);
        }
    }
}
