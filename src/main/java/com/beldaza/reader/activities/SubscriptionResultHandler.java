/*
 * Bridges the token request to the subscription screen: when TokenRequestTask reports a token, it
 * goes straight to the activity's loadCheckoutUrl, which loads the checkout page with it.
 */
package com.beldaza.reader.activities;

import android.content.Context;

import com.beldaza.reader.core.tasks.TokenRequestTask;

/**
 * Fetches the request token for the subscription page and loads the page with it.
 */
class SubscriptionResultHandler extends TokenRequestTask {

    final BuyPremiumSubscriptionActivity activity;

    SubscriptionResultHandler(Context context, BuyPremiumSubscriptionActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onTokenReceived(String token) {
        activity.loadCheckoutUrl(token);
    }
}
