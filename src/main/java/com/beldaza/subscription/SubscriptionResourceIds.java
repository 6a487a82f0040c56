/*
 * Holds the integer resource identifiers for every title, message and button label that
 * SubscriptionStatus entries reference and that SubscriptionManager resolves with
 * Context.getString.
 */
package com.beldaza.subscription;

/**
 * The values are fixed literals, so each one must equal the identifier of the matching string
 * resource in the packaged app; otherwise getString returns the wrong text or throws
 * Resources.NotFoundException.
 */
public final class SubscriptionResourceIds {
    /**
     * Button labels: these five, with subscription_reactivate_subscription and
     * subscription_update_card, fill primaryButtonRes and secondaryButtonRes;
     * subscription_button_ok is the secondary label for every status whose primary is -1.
     */
    public static final int subscription_add_card = 2131165686;
    public static final int subscription_button_notnow = 2131165687;
    public static final int subscription_button_ok = 2131165688;
    public static final int subscription_button_subscribe = 2131165689;
    public static final int subscription_keep_premium = 2131165690;
    /**
     * Message bodies used as messageRes, one for each SubscriptionStatus entry and 21 in all; any
     * of them may contain a %1$s placeholder, which getPopupMessage fills with the user's
     * argument.
     */
    public static final int subscription_message_courtesy_but_cancelled = 2131165691;
    public static final int subscription_message_courtesy_but_subscription_expired_no_network = 2131165692;
    public static final int subscription_message_courtesy_pending_payments = 2131165693;
    public static final int subscription_message_courtesy_with_coupon = 2131165694;
    public static final int subscription_message_courtesy_with_coupon_no_network = 2131165695;
    public static final int subscription_message_courtesy_with_gift = 2131165696;
    public static final int subscription_message_courtesy_with_gift_no_network = 2131165697;
    public static final int subscription_message_never_subscribed = 2131165698;
    public static final int subscription_message_subscribed = 2131165699;
    public static final int subscription_message_subscribed_but_cancelled = 2131165700;
    public static final int subscription_message_subscribed_card_close_to_expire = 2131165701;
    public static final int subscription_message_subscribed_no_card = 2131165702;
    public static final int subscription_message_subscribed_with_coupon = 2131165703;
    public static final int subscription_message_subscribed_with_gift = 2131165704;
    public static final int subscription_message_trial = 2131165705;
    public static final int subscription_message_trial_expired_no_netwok = 2131165706;
    public static final int subscription_message_trial_expired_not_subscribed = 2131165707;
    /**
     * Used by STATUS_UNKNOWN, which is shown only when the resolver finds no status and no earlier
     * status was saved.
     */
    public static final int subscription_message_unexpected_error = 2131165708;
    public static final int subscription_message_unsubscribed_from_courtesy = 2131165709;
    public static final int subscription_message_unsubscribed_from_courtesy_no_network = 2131165710;
    public static final int subscription_message_unsubscribed_no_network = 2131165711;
    public static final int subscription_reactivate_subscription = 2131165712;
    /**
     * Popup titles used as titleRes, which getFullPopupMessage puts before the message; again,
     * there is one for each status.
     */
    public static final int subscription_status_courtesy_but_cancelled = 2131165713;
    public static final int subscription_status_courtesy_but_subscription_expired_no_network = 2131165714;
    public static final int subscription_status_courtesy_pending_payments = 2131165715;
    public static final int subscription_status_courtesy_with_coupon = 2131165716;
    public static final int subscription_status_courtesy_with_coupon_no_network = 2131165717;
    public static final int subscription_status_courtesy_with_gift = 2131165718;
    public static final int subscription_status_courtesy_with_gift_no_network = 2131165719;
    public static final int subscription_status_never_subscribed = 2131165720;
    public static final int subscription_status_subscribed = 2131165721;
    public static final int subscription_status_subscribed_but_cancelled = 2131165722;
    public static final int subscription_status_subscribed_card_close_to_expire = 2131165723;
    public static final int subscription_status_subscribed_no_card = 2131165724;
    public static final int subscription_status_subscribed_with_coupon = 2131165725;
    public static final int subscription_status_subscribed_with_gift = 2131165726;
    public static final int subscription_status_trial = 2131165727;
    public static final int subscription_status_trial_expired_no_netwok = 2131165728;
    public static final int subscription_status_trial_expired_not_subscribed = 2131165729;
    /**
     * Title paired with subscription_message_unexpected_error for STATUS_UNKNOWN.
     */
    public static final int subscription_status_unexpected_error = 2131165730;
    public static final int subscription_status_unsubscribed_from_courtesy = 2131165731;
    public static final int subscription_status_unsubscribed_from_courtesy_no_network = 2131165732;
    public static final int subscription_status_unsubscribed_no_network = 2131165733;
    /**
     * Primary label for STATUS_SUBSCRIBED_CARD_CLOSE_TO_EXPIRE and
     * STATUS_COURTESY_PENDING_PAYMENTS, which both carry the same action URL.
     */
    public static final int subscription_update_card = 2131165734;
}
