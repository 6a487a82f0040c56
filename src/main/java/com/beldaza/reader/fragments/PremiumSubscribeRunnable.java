/*
 * Runs when the user accepts the premium sign-up dialog. It opens the subscription purchase
 * activity using the SHOP destination's ordinal as request code, which
 * StoreFragment.onActivityResult checks to recognise the reply.
 */
package com.beldaza.reader.fragments;

import android.content.Intent;

import com.beldaza.reader.activities.AppDestination;
import com.beldaza.reader.activities.BuyPremiumSubscriptionActivity;

class PremiumSubscribeRunnable implements Runnable {
    final StoreFragment fragment;

    PremiumSubscribeRunnable(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent i = new Intent(fragment.activity, BuyPremiumSubscriptionActivity.class);
        fragment.startActivityForResult(i, AppDestination.SHOP.ordinal());
    }
}
