package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.core.util.NetworkUtil;

/**
 * Retries the connection. The store button's style follows the current network state, and a reload
 * is asked for only when online.
 */
class ConnectionClickListener implements View.OnClickListener {

    final LibraryFragment owner;

    ConnectionClickListener(LibraryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtil.isNetworkAvailable(owner.activity)) {
            owner.styleAsMain(owner.goToStoreButton);
            if (owner.listener != null) {
                owner.listener.onRefreshRequested();
            }
        } else {
            owner.styleAsMessage(owner.goToStoreButton);
        }
    }

}
