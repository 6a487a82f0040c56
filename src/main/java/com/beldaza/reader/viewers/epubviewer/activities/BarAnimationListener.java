/*
 * Animation callback that finishes hiding the activity's bottom bar: built with show false, it
 * sets the bar to GONE once the animation ends; built with show true, it does nothing.
 */
package com.beldaza.reader.viewers.epubviewer.activities;

import android.view.View;
import android.view.animation.Animation;

class BarAnimationListener implements Animation.AnimationListener {

  final EpubActivity activity;

  final boolean show;

  BarAnimationListener(EpubActivity activity, boolean show) {
    this.activity = activity;
    this.show = show;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // If invisible set visibility to GONE
    if (!this.show) {
      // Done at the end rather than the start, so the hide animation can still be drawn before the
      // bar leaves the layout.
      this.activity.bottomBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

}
