/*
 * Handles the button that is shown when no payment card is stored. It logs an analytics event for
 * configuring a card, then asks the payment fragment's listener to start card setup for the
 * fragment's book.
 */
package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.StringIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;

class ConfigureQuickPaymentClickListener implements View.OnClickListener {
    final StorePaymentProcessFragment fragment;

    ConfigureQuickPaymentClickListener(StorePaymentProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Go to configure quick payment
        AnalyticsTracker.trackEvent(fragment.activity,
                ShopConfig.getInstance(fragment.activity),
                StringIds.analytics_event_premium_shop,
                StringIds.analytics_event_premium_shop_configure_credit_card,
                StringIds.analytics_event_premium_shop_configure_credit_card
        );
        // The listener is read from the fragment at click time, so a handler created earlier still
        // reaches whatever listener onAttach last found.
        fragment.listener.configureQuickPayment(fragment.book);

        int analyticsId = fragment.isPremium ? StringIds.analytics_event_premium_shop : StringIds.analytics_event_shop;
    }
}
