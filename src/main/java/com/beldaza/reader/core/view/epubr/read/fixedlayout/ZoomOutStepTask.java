/*
 * One zoom-out step of ZoomOutTask. It ends the loop by running the caller's callback
 * (owner.callback) when zoom out is unavailable or refused, the scale did not change, or the scale
 * reached the initial scale. Otherwise it records the new scale and posts its own callback, the
 * ZoomOutTask, again after 1 ms.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

class ZoomOutStepTask implements Runnable {
    final ZoomOutTask owner;
    final Runnable callback;

    ZoomOutStepTask(ZoomOutTask task, Runnable callback) {
        this.owner = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!owner.owner.webView.canZoomOut()) {
            owner.owner.invokeCallback(owner.callback);
        } else if (!owner.owner.webView.zoomOut()) {
            owner.owner.invokeCallback(owner.callback);
        } else {
            float currentScale = owner.owner.webView.getCurrentScale();
            if (owner.scales[0] == currentScale) {
                owner.owner.invokeCallback(owner.callback);
            } else if (owner.owner.isScaleAtOrBelowInitial(currentScale)) {
                owner.owner.invokeCallback(owner.callback);
            } else {
                owner.scales[0] = currentScale;
                owner.owner.webView.postDelayed(callback, 1L);
            }
        }
    }
}
