package com.beldaza.reader.core.view.epubr.read;

import android.view.animation.Animation;

/**
 * Shows the captured page while the animation runs and resets the view at its end.
 */
class CaptureAnimationListener implements Animation.AnimationListener {
    
    final StepAnimationCaptureLRView v;
    
    CaptureAnimationListener(StepAnimationCaptureLRView v) {
        super();
        this.v = v;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Drawing of the capture starts only once the animation actually begins.
        v.showing = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset recycles the bitmap and hides the view; invalidate makes sure the last frame is
        // cleared.
        v.reset();
        v.invalidate();
    }

}
