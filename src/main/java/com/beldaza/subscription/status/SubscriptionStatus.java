/*
 * Lists every status a subscription popup can show. Each entry carries a status code, resource
 * identifiers for its title, message and two buttons, and an optional action URL.
 * SubscriptionStatusResolver picks one entry, and SubscriptionManager saves its ordinal and reads
 * its fields to build the popup, passing statusCode and actionUrl to the PopupNotifier unchanged.
 */
package com.beldaza.subscription.status;

import com.beldaza.subscription.SubscriptionResourceIds;

/**
 * Declaration order is stored data: SubscriptionManager saves ordinal() and restores the entry
 * with values()[i], so a saved 3 comes back as STATUS_SUBSCRIBED. Adding a constant anywhere but
 * the end changes what existing saved values mean.
 */
public enum SubscriptionStatus {
    /**
     * Arguments run statusCode, title, message, primary button, secondary button, action URL;
     * every status with a primary button uses subscription_button_notnow as its secondary one.
     */
    STATUS_TRIAL ("1A", SubscriptionResourceIds.subscription_status_trial,SubscriptionResourceIds.subscription_message_trial,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    /**
     * A primary of -1 with a null action URL marks an information-only status: SubscriptionManager
     * then calls showPopup, and the secondary subscription_button_ok is not passed on.
     */
    STATUS_TRIAL_EXPIRED_NO_NETWORK ("5A", SubscriptionResourceIds.subscription_status_trial_expired_no_netwok,SubscriptionResourceIds.subscription_message_trial_expired_no_netwok,-1,SubscriptionResourceIds.subscription_button_ok,null),
    STATUS_TRIAL_EXPIRED_NOT_SUBSCRIBED ("3A", SubscriptionResourceIds.subscription_status_trial_expired_not_subscribed,SubscriptionResourceIds.subscription_message_trial_expired_not_subscribed,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_SUBSCRIBED ("2A", SubscriptionResourceIds.subscription_status_subscribed,SubscriptionResourceIds.subscription_message_subscribed,-1,SubscriptionResourceIds.subscription_button_ok,null),
    /**
     * Action URLs go to showPopupWithButtons as given; several entries share one value, for
     * example STATUS_SUBSCRIBED_CARD_CLOSE_TO_EXPIRE, STATUS_SUBSCRIBED_NO_CARD and
     * STATUS_COURTESY_PENDING_PAYMENTS all use "micuenta/datos-pago".
     */
    STATUS_SUBSCRIBED_BUT_CANCELLED ("2C", SubscriptionResourceIds.subscription_status_subscribed_but_cancelled,SubscriptionResourceIds.subscription_message_subscribed_but_cancelled,SubscriptionResourceIds.subscription_keep_premium,SubscriptionResourceIds.subscription_button_notnow,"micuenta/example-plan"),
    STATUS_SUBSCRIBED_CARD_CLOSE_TO_EXPIRE ("2D", SubscriptionResourceIds.subscription_status_subscribed_card_close_to_expire,SubscriptionResourceIds.subscription_message_subscribed_card_close_to_expire,SubscriptionResourceIds.subscription_update_card,SubscriptionResourceIds.subscription_button_notnow,"micuenta/datos-pago"),
    STATUS_SUBSCRIBED_NO_CARD ("2E", SubscriptionResourceIds.subscription_status_subscribed_no_card,SubscriptionResourceIds.subscription_message_subscribed_no_card,SubscriptionResourceIds.subscription_add_card,SubscriptionResourceIds.subscription_button_notnow,"micuenta/datos-pago"),
    STATUS_COURTESY_BUT_CANCELLED ("4A", SubscriptionResourceIds.subscription_status_courtesy_but_cancelled,SubscriptionResourceIds.subscription_message_courtesy_but_cancelled,SubscriptionResourceIds.subscription_reactivate_subscription,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_COURTESY_PENDING_PAYMENTS ("4B", SubscriptionResourceIds.subscription_status_courtesy_pending_payments,SubscriptionResourceIds.subscription_message_courtesy_pending_payments,SubscriptionResourceIds.subscription_update_card,SubscriptionResourceIds.subscription_button_notnow,"micuenta/datos-pago"),
    STATUS_COURTESY_BUT_SUBSCRIPTION_EXPIRED_NO_NETWORK ("5B", SubscriptionResourceIds.subscription_status_courtesy_but_subscription_expired_no_network,SubscriptionResourceIds.subscription_message_courtesy_but_subscription_expired_no_network,-1,SubscriptionResourceIds.subscription_button_ok,null),
    STATUS_SUBSCRIBED_WITH_GIFT ("2F", SubscriptionResourceIds.subscription_status_subscribed_with_gift,SubscriptionResourceIds.subscription_message_subscribed_with_gift,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_SUBSCRIBED_WITH_COUPON ("2G", SubscriptionResourceIds.subscription_status_subscribed_with_coupon,SubscriptionResourceIds.subscription_message_subscribed_with_coupon,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_COURTESY_WITH_GIFT ("4D", SubscriptionResourceIds.subscription_status_courtesy_with_gift,SubscriptionResourceIds.subscription_message_courtesy_with_gift,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_COURTESY_WITH_COUPON ("4E", SubscriptionResourceIds.subscription_status_courtesy_with_coupon,SubscriptionResourceIds.subscription_message_courtesy_with_coupon,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    /**
     * Returned only by the resolver's NullPointerException handler, when the UNSUBSCRIBED checks
     * throw while connected.
     */
    STATUS_NEVER_SUBSCRIBED ("3B", SubscriptionResourceIds.subscription_status_never_subscribed,SubscriptionResourceIds.subscription_message_never_subscribed,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_UNSUBSCRIBED_FROM_COURTESY ("3C", SubscriptionResourceIds.subscription_status_unsubscribed_from_courtesy,SubscriptionResourceIds.subscription_message_unsubscribed_from_courtesy,SubscriptionResourceIds.subscription_button_subscribe,SubscriptionResourceIds.subscription_button_notnow,"subscribe"),
    STATUS_UNSUBSCRIBED_FROM_COURTESY_NO_NETWORK ("3D", SubscriptionResourceIds.subscription_status_unsubscribed_from_courtesy_no_network,SubscriptionResourceIds.subscription_message_unsubscribed_from_courtesy_no_network,-1,SubscriptionResourceIds.subscription_button_ok,null),
    /**
     * Fallback the resolver returns when no branch matches, and the default for a missing saved
     * status; its ordinal is 17. SubscriptionManager keeps the previous status in place of this
     * one whenever the previous status is known.
     */
    STATUS_UNKNOWN ("0", SubscriptionResourceIds.subscription_status_unexpected_error,SubscriptionResourceIds.subscription_message_unexpected_error,-1,SubscriptionResourceIds.subscription_button_ok,null),
    STATUS_COURTESY_WITH_GIFT_NO_NETWORK ("4F", SubscriptionResourceIds.subscription_status_courtesy_with_gift_no_network,SubscriptionResourceIds.subscription_message_courtesy_with_gift_no_network,-1,SubscriptionResourceIds.subscription_button_ok,null),
    STATUS_COURTESY_WITH_COUPON_NO_NETWORK("4G", SubscriptionResourceIds.subscription_status_courtesy_with_coupon_no_network,SubscriptionResourceIds.subscription_message_courtesy_with_coupon_no_network,-1,SubscriptionResourceIds.subscription_button_ok,null),
    /**
     * Returned only for UNSUBSCRIBED while offline, either from the inactive-user check or from
     * the NullPointerException handler.
     */
    STATUS_UNSUBSCRIBED_NO_NETWORK("3E", SubscriptionResourceIds.subscription_status_unsubscribed_no_network,SubscriptionResourceIds.subscription_message_unsubscribed_no_network,-1,SubscriptionResourceIds.subscription_button_ok,null);

    /**
     * SubscriptionManager reads these fields directly, and getStatusCode returns statusCode.
     */
    public String statusCode;
    public int titleRes;
    public int messageRes;
    /**
     * -1 means no primary button; every other value is a string resource identifier.
     */
    public int primaryButtonRes;
    public int secondaryButtonRes;
    /**
     * In the declared constants, this is null exactly when primaryButtonRes is -1.
     */
    public String actionUrl;

    /**
     * Stores the six values as given with no checks, so a wrong resource identifier shows up only
     * when getString runs.
     */
    SubscriptionStatus(String statusCode, int titleRes, int messageRes, int primaryButtonRes, int secondaryButtonRes, String actionUrl) {
        this.statusCode = statusCode;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.primaryButtonRes = primaryButtonRes;
        this.secondaryButtonRes = secondaryButtonRes;
        this.actionUrl = actionUrl;
    }
}
