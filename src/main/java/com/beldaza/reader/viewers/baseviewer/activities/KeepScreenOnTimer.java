/*
 * Countdown timer that lets the screen sleep again: once the full countdown has elapsed, it clears
 * the keep-screen-on flag on the viewer activity's window.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.os.CountDownTimer;
import android.view.WindowManager;

class KeepScreenOnTimer extends CountDownTimer {
    final BaseViewerActivity activity;

    KeepScreenOnTimer(BaseViewerActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Ticks need no handling; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
