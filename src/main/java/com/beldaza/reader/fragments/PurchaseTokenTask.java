/*
 * Requests a token in the background, then opens the card configuration screen in the store's main
 * container. That screen receives the book and a query string built from the token and the shop's
 * store id.
 */
package com.beldaza.reader.fragments;

import android.content.Context;

import com.beldaza.reader.ViewIds;
import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.tasks.TokenRequestTask;
import com.beldaza.reader.core.util.FragmentTransactionUtil;

class PurchaseTokenTask extends TokenRequestTask {
    final StoreFragment fragment;
    final Book book;

    PurchaseTokenTask(StoreFragment fragment, Context context, Book book) {
        super(context);
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onTokenReceived(String token) {
        // For a token abc and a store id 42, the string passed on is token=abc&serial=42.
        String p = "token=" + token + "&serial=" +
                ShopConfig.getInstance(fragment.activity).getStoreId();
        ConfigurePaymentFragment tokenFragment = ConfigurePaymentFragment.newInstance(p, book);

        FragmentTransactionUtil.getInstance()
                .replaceFragment(fragment.activity, 1, ViewIds.fragment_store_main_container,
                        tokenFragment, true, null);
    }
}
