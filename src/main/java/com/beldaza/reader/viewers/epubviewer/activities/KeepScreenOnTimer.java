/*
 * Countdown that, when its time runs out, clears FLAG_KEEP_SCREEN_ON from the activity's window so
 * the screen may turn off again; it has no effect until start() is called, and none if it is
 * cancelled first.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.os.CountDownTimer;
import android.view.WindowManager;

class KeepScreenOnTimer extends CountDownTimer {

  final EpubActivity activity;

  KeepScreenOnTimer(EpubActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // do nothing
  }

  @Override
  public void onFinish() {
    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

}
