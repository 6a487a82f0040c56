/*
 * Returns code 4 under "buttonClicked" through the checker's returnResult;
 * MainAppActivity.onActivityResult answers 4 by finishing itself.
 */
package com.beldaza.reader.activities;

import android.view.View;

/**
 * The version checker's close button: the caller leaves the app, which cannot run without the update.
 */
class AvcCloseClickListener implements View.OnClickListener {

	final AppVersionCheckerMainActivity activity;

	AvcCloseClickListener(AppVersionCheckerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.returnResult("buttonClicked", 4);
	}
}
