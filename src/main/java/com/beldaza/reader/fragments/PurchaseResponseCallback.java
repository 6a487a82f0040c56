/*
 * Continues the PIN payment path started by StoreFragment.payWithPin. Once the JSON request
 * returns any response, whose content is not read, the progress dialog is dismissed and the book
 * is paid with the stored card using the same PIN.
 */
package com.beldaza.reader.fragments;

import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.JsonCallback;

import org.json.JSONObject;

class PurchaseResponseCallback implements JsonCallback {
    final StoreFragment fragment;
    final Book book;
    final String pin;

    PurchaseResponseCallback(StoreFragment fragment, Book book, String pin) {
        this.fragment = fragment;
        this.book = book;
        this.pin = pin;
    }

    @Override
    public void onJsonLoaded(JSONObject response) {
        fragment.hideProgress(false);
        fragment.payWithStoredCard(book, pin);
    }
}
