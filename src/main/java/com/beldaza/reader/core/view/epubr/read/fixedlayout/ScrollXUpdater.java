/*
 * Animation listener that applies each animated float, truncated to int, as the web view's
 * horizontal scroll, and skips frames while the view is not active.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import android.animation.ValueAnimator;

class ScrollXUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ZoomController owner;

    ScrollXUpdater(ZoomController owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        if (this.owner.webView.isActive()) {
            Float value = (Float) animator.getAnimatedValue();
            owner.webView.setScrollX(value.intValue());
        }

    }
}
