/*
 * Base for indicator animations driven by a Handler loop. start cancels any pending tick and sets
 * running, and subclasses then call scheduleTick. IndicatorTicker invalidates the view and
 * reschedules for as long as running stays true. stop clears the flag and removes the queued tick.
 */
package com.beldaza.reader.core.view.shared;

import android.os.Handler;
import android.view.View;

public abstract class IndicatorAnimation {
    protected View view;
    protected boolean running;
    protected Handler handler;
    protected Runnable ticker = new IndicatorTicker(this);

    public IndicatorAnimation(View view) {
        this.view = view;
        this.handler = new Handler();
    }

    public abstract int getDelay();

    public void start() {
        stop();
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    protected void scheduleTick() {
        handler.postDelayed(ticker, getDelay());
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }
}
