/*
 * Intercepts page loads in the subscription web view and turns the shop's result redirect into the
 * activity's result.
 */
package com.beldaza.reader.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the subscription page for the shop's result redirect: "subscriptionResult=COMPLETED"
 * ends the activity with the subscription done, any other result ends it without.
 */
class SubscriptionWebViewClient extends WebViewClient {

    final BuyPremiumSubscriptionActivity activity;

    SubscriptionWebViewClient(BuyPremiumSubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs without a result marker load normally in the web view.
        if (!url.contains("subscriptionResult=")) {
            return false;
        }
        // The flag must be set before finishWithResult ends the activity; for example,
        // "subscriptionResult=CANCELLED" sets it to false. Returning true stops the web view from
        // loading the redirect.
        activity.subscriptionComplete = url.contains("subscriptionResult=COMPLETED");
        activity.finishWithResult();
        return true;
    }
}
