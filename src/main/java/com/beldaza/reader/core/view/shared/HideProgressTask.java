/*
 * Delayed task, posted by RetryClickListener, that hides its controller's progress bar again;
 * INVISIBLE keeps the bar's space.
 */
package com.beldaza.reader.core.view.shared;

import android.view.View;

class HideProgressTask implements Runnable {

    final RetryClickListener listener;

    HideProgressTask(RetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.progressBar.setVisibility(View.INVISIBLE);
    }

}
