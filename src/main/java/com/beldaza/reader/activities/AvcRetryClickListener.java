/*
 * Calls the checker's finishWithUpdate instead of returning a button code itself, unlike the other
 * Avc listeners.
 */
package com.beldaza.reader.activities;

import android.view.View;

/**
 * The version checker's update button: the caller opens the app's store page.
 */
class AvcRetryClickListener implements View.OnClickListener {

	final AppVersionCheckerMainActivity activity;

	AvcRetryClickListener(AppVersionCheckerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finishWithUpdate();
	}
}
