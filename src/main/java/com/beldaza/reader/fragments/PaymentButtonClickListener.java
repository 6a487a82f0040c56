/*
 * Handles a home-screen button. With a network connection it restyles the button as the main
 * button and tells the home listener that the list end was reached. Offline it restyles the same
 * button as a message button instead.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.widget.Button;

import com.beldaza.reader.core.util.NetworkUtil;

class PaymentButtonClickListener implements View.OnClickListener {
    final HomeFragment owner;
    final Button button;

    PaymentButtonClickListener(HomeFragment fragment, Button button) {
        this.owner = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(this.owner.activity)) {
            this.owner.styleMainButton(button);
            this.owner.homeListener.onListEnd();
        } else {
            this.owner.styleMessageButton(this.button);
        }
    }
}
