package com.beldaza.reader.fragments;

import android.view.View;

import com.beldaza.reader.core.util.NetworkUtil;

/**
 * The library's no-books button. Its style follows the current network state, and the host is
 * asked for the store only when online.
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
                owner.listener.reload();
            }
        } else {
            owner.styleAsMessage(owner.goToStoreButton);
        }
    }

}
