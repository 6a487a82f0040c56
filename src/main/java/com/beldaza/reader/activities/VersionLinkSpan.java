/*
 * Makes part of the version message clickable; a click on any widget calls the activity's
 * openReleaseNotes.
 */
package com.beldaza.reader.activities;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "see details" link of the version message; it opens the release notes.
 */
class VersionLinkSpan extends ClickableSpan {

	final AppVersionCheckerMainActivity activity;

	VersionLinkSpan(AppVersionCheckerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		activity.openReleaseNotes();
	}
}
