/*
 * Animation listener that applies each animated float, truncated to int, as the web view's
 * vertical scroll, and skips frames while the view is not active.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import android.animation.ValueAnimator;

class ScrollYUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ZoomController owner;

    ScrollYUpdater(ZoomController owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        if (this.owner.webView.isActive()) {
            Float value = (Float) animator.getAnimatedValue();
            owner.webView.setScrollY(value.intValue());
        }

    }
}
