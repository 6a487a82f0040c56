/*
 * Reacts to the result of one book's purchase attempt on the store screen. On success it records
 * analytics, marks the Book as owned by subscription or by purchase, and queues a
 * PurchaseSuccessRunnable2 built on this callback as the store listener's post-payment action. On
 * error it hides progress and records a failed purchase. It then matches the error string against
 * PurchaseTask constants to pick a dialog and, for some cases, extra analytics or clearing of the
 * queued action.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.StringIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.PurchaseCallback;
import com.beldaza.reader.core.tasks.PurchaseTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ViewUtil;

import org.json.JSONObject;

/**
 * Purchase result handler for one book in the store; every outcome reports to purchase analytics
 * before any UI change.
 */
class BookPurchaseCallback implements PurchaseCallback {

    /**
     * Store screen whose activity, strings, progress, listener and analytics every outcome uses.
     */
    final StoreFragment fragment;
    /**
     * Book being bought; success changes its ownership in place, and the geoblocking branch reads
     * its price and title for analytics.
     */
    final Book book;

    BookPurchaseCallback(StoreFragment fragment, Book book) {
        this.fragment = fragment;
        this.book = book;
    }

    /**
     * Analytics go out first and the book is updated after, the order the class comment promises.
     */
    @Override
    public void onPurchaseSuccess(boolean isSubscription, JSONObject o) {
        // Ownership is set before the deferred refresh runs, so the refreshed details and layouts
        // show the book as owned.
        fragment.sendPurchaseAnalytics(book, true);
        // True stores "subscription" and false stores "purchase"; these are the only ownership
        // values this callback writes.
        book.setOwnership(isSubscription ? "subscription" : "purchase");

        // Without a store listener no refresh is queued; the ownership change still applies to
        // this Book instance.
        if (fragment.storeListener != null) {
            // The refresh is handed over as a post-payment action rather than run here, so the
            // host decides when it fires.
            fragment.storeListener.setPostPaymentAction(new PurchaseSuccessRunnable2(this));
        }
    }

    /**
     * errorMessage is compared with equals on the receiver, so a null message throws before any
     * branch; an unmatched message only hides progress and logs analytics.
     */
    @Override
    public void onPurchaseError(String errorMessage) {
        // Progress is hidden first so every error branch, including unmatched ones, leaves the
        // spinner off.
        fragment.hideProgress(false);
        // The false flag marks a failed attempt. It runs for every error string, matched or not,
        // so each failure is counted once here.
        fragment.sendPurchaseAnalytics(book, false);

        // Each branch compares with equals against a PurchaseTask constant, so the first match
        // wins and at most one dialog appears.
        if (errorMessage.equals(PurchaseTask.WRONG_PIN_ERROR)) {
            ViewUtil.showTitledMessage(
                    fragment.activity,
                    fragment.getString(StringIds.fragment_store_payment_process_wrong_pin_title),
                    fragment.getString(StringIds.fragment_store_payment_process_wrong_pin_message)
            );
        } else if (errorMessage.equals(PurchaseTask.BOOK_ALREADY_PURCHASED)) {
            // The already-purchased case is left to the fragment; the other branches build their
            // dialogs here.
            fragment.showAlreadyPurchasedError();
        } else if (errorMessage.equals(PurchaseTask.PAYMENT_REFUSED)) {
            ViewUtil.showTitledMessage(
                    fragment.activity,
                    fragment.getString(StringIds.fragment_store_payment_process_payment_refused_title),
                    fragment.getString(StringIds.fragment_store_payment_process_payment_refused_message)
            );
        } else if (errorMessage.equals(PurchaseTask.SUBSCRIPTION_OPERATION_NOT_ALLOWED)) {
            // A disallowed subscription operation clears any queued post-payment action so no
            // success refresh runs later.
            if (fragment.storeListener != null) {
                fragment.storeListener.setPostPaymentAction(null);
            }
            ViewUtil.showTitledMessage(
                    fragment.activity,
                    fragment.getString(StringIds.fragment_store_payment_process_subscription_operation_not_allowed_title),
                    fragment.getString(StringIds.fragment_store_payment_process_subscription_operation_not_allowed_message)
            );
        } else if (errorMessage.equals(PurchaseTask.IP_ADDRESS_NOT_ALLOWED)) {
            // Premium and regular stores get different geoblocking messages; the analytics below
            // follow the same split.
            int messageId = fragment.premium ? StringIds.fragment_store_payment_process_ip_address_not_allowed_premium_message : StringIds.fragment_store_payment_process_ip_address_not_allowed_message;

            // This dialog takes resource ids rather than resolved strings, with StringIds.ok
            // passed after the title and message ids.
            ViewUtil.showDialog(
                    fragment.activity,
                    StringIds.fragment_store_payment_process_ip_address_not_allowed_title,
                    messageId,
                    StringIds.ok
            );
            // Premium purchases are tracked with the subscription price and regular ones with the
            // store price, joined to the title as "price |-| title".
            int eventId;
            String price;
            if (fragment.premium) {
                eventId = StringIds.analytics_event_premium_shop;
                price = book.getSubscriptionPrice();
            } else {
                eventId = StringIds.analytics_event_shop;
                price = book.getStorePrice();
            }
            // Example: a premium book with subscription price "4.99" and title "Dune" is sent as
            // "4.99 |-| Dune" under the premium shop event.
            AnalyticsTracker.trackEvent(fragment.activity,
                    ShopConfig.getInstance(fragment.activity),
                    eventId,
                    StringIds.analytics_event_shop_ip_geoblocking,
                    price + " |-| " + book.getTitle()
            );
        } else if (errorMessage.equals(PurchaseTask.MAX_SUBSCRIPTION_BOOKS_REACHED)) {
            // This case shows an untitled message, then logs under the premium shop event whatever
            // the premium flag is.
            ViewUtil.showMessage(fragment.activity, fragment.getString(StringIds.error_book_unfile_max_subscriptions_reached));
            // Uses the fragment's getActivity() rather than the stored activity field, and sends a
            // fixed message string as the event label.
            AnalyticsTracker.trackEvent(fragment.getActivity(),
                    ShopConfig.getInstance(fragment.getActivity()),
                    StringIds.analytics_event_premium_shop,
                    StringIds.analytics_event_premium_shop_add_to_library_fails_max_premium_books_reached,
                    fragment.getString(StringIds.analytics_event_premium_shop_add_to_library_fails_max_premium_books_reached_msg)
            );
        }
    }
}
