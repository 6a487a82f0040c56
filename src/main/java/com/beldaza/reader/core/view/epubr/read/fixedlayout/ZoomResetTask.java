/*
 * Zooms out toward scale 0, which stops at the initial scale or when zoom out stops taking effect,
 * then runs the callback.
 */
package com.beldaza.reader.core.view.epubr.read.fixedlayout;

class ZoomResetTask implements Runnable {
    final ZoomController owner;
    final Runnable callback;

    ZoomResetTask(ZoomController owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.zoomToScale(0.0F , callback);
    }
}
