/*
 * Watches the payment WebView's navigations, maps markers found in the URL to result codes, and
 * sends them with the book to the owning ConfigurePaymentFragment's listener.
 */
package com.beldaza.reader.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {
    final ConfigurePaymentFragment owner;

    PaymentWebViewClient(ConfigurePaymentFragment fragment) {
        super();

        owner = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in this order and the first match wins: cancelled gives 20, token stored 10,
        // the return page 30, unknown user 40, invalid params 50. Every matched case except the
        // token one returns true, so the WebView does not load that URL.
        if (url.contains("authResult=CANCELLED")) {
            if (null != owner.resultListener) {
                owner.resultListener.onPaymentResult(20, owner.book);
            }
        } else if (url.contains("authResult=TOKENSTORED")) {
            if (null != owner.resultListener) {
                owner.resultListener.onPaymentResult(10, owner.book);
            }
            return false;
        } else if (url.contains("adyen-return")) {
            if (null != owner.resultListener) {
                owner.resultListener.onPaymentResult(30, owner.book);
            }
        } else if (url.contains("unknown-user")) {
            if (null != owner.resultListener) {
                owner.resultListener.onPaymentResult(40, owner.book);
            }
        } else if (url.contains("invalid-params")) {
            if (null != owner.resultListener) {
                owner.resultListener.onPaymentResult(50, owner.book);
            }
        } else {
            return false;
        }

        return true;
    }
}
