/*
 * Loop head for zooming out to targetScale; it shares the scales array with ZoomController and
 * ZoomOutStepTask. It stops once the recorded scale is at or below the target. Otherwise it runs a
 * step directly, or first returns to the origin when the ratio to the initial scale is within the
 * limit.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

import android.os.Build;

class ZoomOutTask implements Runnable {
    final ZoomController owner;
    final float[] scales;
    final float targetScale;
    final Runnable callback;

    ZoomOutTask(ZoomController owner, float[] scales, float targetScale, Runnable callback) {
        this.owner = owner;
        this.scales = scales;
        this.targetScale = targetScale;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (scales[0] <= targetScale) {
            owner.invokeCallback(callback);
        } else {
            Runnable before = new ZoomOutStepTask(this, this);
            // From API 19 the limit is so large that a ratio such as 3 still goes through the
            // origin; before API 19 only ratios up to 1.5 do.
            float scaleFactor = Build.VERSION.SDK_INT >= 19 ? 2.1474836E9F : 1.5F;
            if (scales[0] / owner.webView.getInitialScale() <= scaleFactor) {
                owner.runWhenAtOrigin(before);
            } else {
                before.run();
            }
        }
    }
}
