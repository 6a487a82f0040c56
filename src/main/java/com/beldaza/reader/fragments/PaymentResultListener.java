package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;

/**
 * Listener for the result of configuring the payment method.
 */
public interface PaymentResultListener {
    void onPaymentResult(int resultCode, Book book);
}
