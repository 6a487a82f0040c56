/*
 * Turns a tap at page coordinates into a page-turn action on the UI thread, after the bridge has
 * checked that the view is active and interactive and is not turning.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.os.Build;

class ClickOnReaderTask implements Runnable {
    final EpubJsBridge bridge;
    final int x;
    final int y;
    final PageTurnController touchHandler;

    ClickOnReaderTask(EpubJsBridge bridge, PageTurnController touchHandler, int x, int y) {
        this.bridge = bridge;
        this.x = x;
        this.y = y;
        this.touchHandler = touchHandler;
    }

    @Override
    public void run() {
        // Except on KitKat, a locked controller ignores the tap position and calls
        // performTurn(false). On KitKat the lock is not consulted.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            if (!touchHandler.isLocked()) {
                int action = touchHandler.getTurnAction(x, y);
                touchHandler.performAction(action);
            } else {
                touchHandler.performTurn(false);
            }
        } else {
            int action = touchHandler.getTurnAction(x, y);
            touchHandler.performAction(action);
        }
    }
}
