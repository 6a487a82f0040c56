/*
 * Returns code 1 under "buttonClicked" through the checker's returnResult;
 * MainAppActivity.onActivityResult has no case for 1, so nothing follows.
 */
package com.beldaza.reader.activities;

import android.view.View;

/**
 * The version checker's skip button: the update is offered again on the next check.
 */
class AvcButtonClickListener implements View.OnClickListener {

	final AppVersionCheckerMainActivity activity;

	AvcButtonClickListener(AppVersionCheckerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.returnResult("buttonClicked", 1);
	}
}
