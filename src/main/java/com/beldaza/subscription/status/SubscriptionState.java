/*
 * Coarse account state that SubscriptionStatusResolver switches on to choose a detailed status.
 */
package com.beldaza.subscription.status;

public enum SubscriptionState {
    SUBSCRIBED,
    COURTESY,
    UNSUBSCRIBED,
    TRIAL
}
