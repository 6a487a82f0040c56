/*
 * Runnable that, when run, makes the viewer activity reload its content; it keeps only that
 * activity reference.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

class ActivityMethodRunnable implements Runnable {
    final BaseViewerActivity activity;

    ActivityMethodRunnable(BaseViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadContent();
    }
}
