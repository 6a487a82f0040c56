package com.beldaza.reader.viewers.epubviewer.activities;

import android.view.View;
import android.view.animation.Animation;

class BarAnimationListener implements Animation.AnimationListener {

  final EpubActivity activity;

  final boolean hideWhenDone;

  BarAnimationListener(EpubActivity activity, boolean hideWhenDone) {
    this.activity = activity;
    this.hideWhenDone = hideWhenDone;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // If invisible set visibility to GONE
    if (!this.hideWhenDone) {
      this.activity.bottomBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

}
