/*
 * Hides the loading bar once its slide-out animation ends, so the bar stays visible during the 500
 * ms translation and leaves the layout afterwards.
 */
package com.beldaza.reader.fragments;

import android.view.View;
import android.view.animation.Animation;

class LoadingAnimationListener implements Animation.AnimationListener {

  final SearchResultsFragment owner;

  LoadingAnimationListener(
      SearchResultsFragment owner) {

    this.owner = owner;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.loadingBar.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
