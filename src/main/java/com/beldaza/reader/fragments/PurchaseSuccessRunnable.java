/*
 * Post-payment action set by PurchaseCallback. It dismisses the progress dialog, clears the shared
 * bitmap cache, then asks the store listener to start payment for the book.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.util.BitmapCache;

class PurchaseSuccessRunnable implements Runnable {
    final PurchaseCallback callback;

    PurchaseSuccessRunnable(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideProgress(false);
        BitmapCache.getInstance().clear();
        callback.fragment.storeListener.startPayment(callback.book);
    }
}
