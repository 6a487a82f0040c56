/*
 * Listens to the sync icon's repeating animation and cancels it at the next repeat once the drawer
 * fragment's syncIdle flag is set. Start and end events are ignored.
 */
package com.beldaza.reader.fragments;

import android.view.animation.Animation;

/**
 * Ends the spinning sync icon at the end of a turn once stopSyncAnimation has been called, so
 * the icon always comes to rest upright.
 */
class SyncAnimationListener implements Animation.AnimationListener {

    final NavigationDrawerFragment fragment;

    SyncAnimationListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The flag is checked only at each repeat, so setting it takes effect at the end of the
        // current turn.
        if (fragment.syncIdle) {
            animation.cancel();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
