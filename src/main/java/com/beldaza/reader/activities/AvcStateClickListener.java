/*
 * Returns code 3 under "buttonClicked"; MainAppActivity then stores the offered version as
 * "never_ask_version" and skips that version's optional prompts.
 */
package com.beldaza.reader.activities;

import android.view.View;

/**
 * The version checker's never-ask-again button: the caller stops offering this version.
 */
class AvcStateClickListener implements View.OnClickListener {

	final AppVersionCheckerMainActivity activity;

	AvcStateClickListener(AppVersionCheckerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.returnResult("buttonClicked", 3);
	}
}
