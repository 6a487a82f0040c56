/*
 * Animation listener for the bottom bar that sets the bar to GONE once a hide animation ends; a
 * show animation changes nothing here.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.view.View;
import android.view.animation.Animation;

// Hide/show button bar animation listeners
class VisibilityAnimationListener implements Animation.AnimationListener {
    final BaseViewerActivity activity;
    final boolean show;

    VisibilityAnimationListener(BaseViewerActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting GONE only at the end keeps the bar visible while it animates out.
        if (!show) {
            activity.bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
