/*
 * Handles the outcome of the ActionTask that StoreFragment.onSampleRequested starts with a book's
 * ISBN. When the action completes, it shows the progress dialog and registers a
 * PurchaseSuccessRunnable as the listener's post-payment action; that runnable later dismisses the
 * dialog and starts payment for the same book. A network error shows a short toast. Action errors
 * are compared against two PurchaseTask message constants, and any other message is silently
 * ignored.
 */
package com.beldaza.reader.fragments;

import android.widget.Toast;

import com.beldaza.reader.StringIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.ActionCallback;
import com.beldaza.reader.core.tasks.PurchaseTask;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.util.ViewUtil;

class PurchaseCallback implements ActionCallback {

    final StoreFragment fragment;
    final Book book;


    PurchaseCallback(StoreFragment fragment, Book book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onActionCompleted() {
        fragment.showProgress();
        if (fragment.storeListener != null) {
            // The runnable reads the fragment and book back through this callback, so it is handed
            // this instance rather than copies of the fields.
            fragment.storeListener.setPostPaymentAction(new PurchaseSuccessRunnable(this));
        }
    }

    @Override
    public void onNetworkError() {
        Toast toast = Toast.makeText(fragment.activity.getApplicationContext(),
                fragment.activity.getResources()
                        .getString(
                                StringIds.error_no_network),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onActionError(String message) {
        // equals is called on message itself, so the error text passed in must not be null.
        if (message.equals(PurchaseTask.BOOK_ALREADY_PURCHASED)) {
            fragment.showAlreadyPurchasedError();
        } else if (message.equals(PurchaseTask.IP_ADDRESS_NOT_ALLOWED)) {
            ViewUtil.showDialog(
                    fragment.activity,
                    StringIds.fragment_store_payment_process_ip_address_not_allowed_title,
                    StringIds.fragment_store_payment_process_ip_address_not_allowed_message,
                    StringIds.ok);
            // Besides the dialog, the geoblocking case is logged under the regular shop analytics
            // category, labelled with the book title after a fixed prefix.
            int shopEvent = StringIds.analytics_event_shop;
            AnalyticsTracker.trackEvent(
                    fragment.activity,
                    ShopConfig.getInstance(fragment.activity),
                    shopEvent,
                    StringIds.analytics_event_shop_ip_geoblocking,
                    "sample |-| "+book.getTitle());
        }
    }
}
