/*
 * Maps a SubscriptionState, a set of account flags and a UserInfo to one SubscriptionStatus. The
 * constructor only stores the inputs. resolveStatus switches on the state and returns the first
 * status whose condition holds, falling back to STATUS_UNKNOWN when a branch ends without a match.
 */
package com.beldaza.subscription.status;

import com.beldaza.subscription.UserInfo;

public class SubscriptionStatusResolver {
    private boolean connected;
    private SubscriptionState state;
    private boolean cancelled;
    private boolean pendingPayments;
    private boolean hasCard;
    private boolean closeToExpire;
    private boolean hasGift;
    private boolean hasCoupon;
    private UserInfo subscriptionInfo;
    private boolean trialExpired;
    /**
     * The constructor always overwrites this initializer; -1 is the value the SUBSCRIBED checks
     * compare against to skip the courtesy-expired case and the final subscribed case.
     */
    private int remainingDays = -1;

    public SubscriptionStatusResolver(boolean isConnected, SubscriptionState subscriptionState, boolean isSubscriptionCancelled, boolean isPendingPayments, boolean isHasCard, boolean isCloseToExpire, boolean isHasGift, boolean isHasCoupon, UserInfo info, boolean isTrialExpired, int trialRemainingDays) {
        this.connected = isConnected;
        this.state = subscriptionState;
        this.cancelled = isSubscriptionCancelled;
        this.pendingPayments = isPendingPayments;
        this.hasCard = isHasCard;
        this.closeToExpire = isCloseToExpire;
        this.hasGift = isHasGift;
        this.hasCoupon = isHasCoupon;
        this.subscriptionInfo = info;
        this.trialExpired = isTrialExpired;
        this.remainingDays =  trialRemainingDays;
    }

    public SubscriptionStatus resolveStatus() {

        // A null state makes this switch throw NullPointerException; outside UNSUBSCRIBED a null
        // subscriptionInfo also throws, because isActive is called on it first.
        switch (this.state) {
            case TRIAL:
                // Only inactive and offline together give the expired status; any other trial
                // combination stays STATUS_TRIAL.
                if (!subscriptionInfo.isActive() && !isConnected()) {
                    return SubscriptionStatus.STATUS_TRIAL_EXPIRED_NO_NETWORK;
                }
                return SubscriptionStatus.STATUS_TRIAL;
            case COURTESY:
                if (!subscriptionInfo.isActive())
                    return SubscriptionStatus.STATUS_UNSUBSCRIBED_FROM_COURTESY_NO_NETWORK;
                // With no gift, no coupon and no connection, this returns at once. Otherwise gift
                // and coupon are tested before cancellation and pending payments, so a user with a
                // gift and pending payments gets STATUS_COURTESY_WITH_GIFT.
                if (!hasGift && !hasCoupon && !isConnected()) {
                    return SubscriptionStatus.STATUS_COURTESY_BUT_SUBSCRIPTION_EXPIRED_NO_NETWORK;
                } else {
                    if (hasGift && !isConnected())
                        return SubscriptionStatus.STATUS_COURTESY_WITH_GIFT_NO_NETWORK;
                    else if (hasGift)
                        return SubscriptionStatus.STATUS_COURTESY_WITH_GIFT;
                    else if (hasCoupon && !isConnected())
                        return SubscriptionStatus.STATUS_COURTESY_WITH_COUPON_NO_NETWORK;
                    else if (hasCoupon)
                        return SubscriptionStatus.STATUS_COURTESY_WITH_COUPON;
                    else if (cancelled)
                        return SubscriptionStatus.STATUS_COURTESY_BUT_CANCELLED;
                    else if (pendingPayments)
                        return SubscriptionStatus.STATUS_COURTESY_PENDING_PAYMENTS;
                }
                // Reached when connected with no gift, coupon, cancellation or pending payments,
                // which gives STATUS_UNKNOWN.
                break;
            case SUBSCRIBED:
                if (!subscriptionInfo.isActive())
                    return SubscriptionStatus.STATUS_UNSUBSCRIBED_FROM_COURTESY_NO_NETWORK;
                // Order decides the result: for an active user not in courtesy, with no gift,
                // coupon or cancellation, no card and remainingDays 0 gives
                // STATUS_SUBSCRIBED_NO_CARD. With a card and closeToExpire false, the same 0
                // passes the == 1 test and ends at STATUS_SUBSCRIBED.
                if (hasGift && subscriptionInfo.isInCourtesy())
                    return SubscriptionStatus.STATUS_COURTESY_WITH_GIFT_NO_NETWORK;
                else if (hasCoupon && subscriptionInfo.isInCourtesy())
                    return SubscriptionStatus.STATUS_COURTESY_WITH_COUPON_NO_NETWORK;
                else if (subscriptionInfo.isInCourtesy() && remainingDays!=-1) {
                    // Reached in courtesy with no gift or coupon and remainingDays not -1, for
                    // example 5; with -1, the chain moves on to the checks below.
                    return SubscriptionStatus.STATUS_COURTESY_BUT_SUBSCRIPTION_EXPIRED_NO_NETWORK;
                } else if (hasGift) {
                    return SubscriptionStatus.STATUS_SUBSCRIBED_WITH_GIFT;
                } else if (hasCoupon) {
                    return SubscriptionStatus.STATUS_SUBSCRIBED_WITH_COUPON;
                } else if (cancelled)
                    return SubscriptionStatus.STATUS_SUBSCRIBED_BUT_CANCELLED;
                else if (!hasCard && remainingDays == 0)
                    return SubscriptionStatus.STATUS_SUBSCRIBED_NO_CARD;
                else if (remainingDays == 1)
                    return SubscriptionStatus.STATUS_SUBSCRIBED;
                else if (closeToExpire)
                    return SubscriptionStatus.STATUS_SUBSCRIBED_CARD_CLOSE_TO_EXPIRE;
                else if (remainingDays != -1)
                    return SubscriptionStatus.STATUS_SUBSCRIBED;
                // Reached only when remainingDays is -1 and closeToExpire is false with no earlier
                // match, which gives STATUS_UNKNOWN.
                break;
            case UNSUBSCRIBED:
                // The first test does not touch subscriptionInfo, so an expired trial while
                // connected resolves even when it is null. Otherwise a null subscriptionInfo
                // throws here, and the handler picks a status from connectivity alone.
                try {
                    if (trialExpired && isConnected()) {
                        return SubscriptionStatus.STATUS_TRIAL_EXPIRED_NOT_SUBSCRIBED;
                    } else if (!subscriptionInfo.isActive() && !isConnected()) {
                        return SubscriptionStatus.STATUS_UNSUBSCRIBED_NO_NETWORK;
                    } else if (!subscriptionInfo.isActive()) {
                        return SubscriptionStatus.STATUS_UNSUBSCRIBED_FROM_COURTESY;
                    }
                } catch (NullPointerException ex) {
                    if (!isConnected()) return SubscriptionStatus.STATUS_UNSUBSCRIBED_NO_NETWORK;
                    return SubscriptionStatus.STATUS_NEVER_SUBSCRIBED;
                }
                // An active user here ends as STATUS_UNKNOWN, unless the trial expired while
                // connected.
                break;
        }
        return SubscriptionStatus.STATUS_UNKNOWN;
    }

    private boolean isConnected() {
        return connected;
    }
}
