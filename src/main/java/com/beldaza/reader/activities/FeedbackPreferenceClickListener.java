/*
 * Passes the settings activity to its own sendFeedbackEmail as the context, and returns true so
 * the click counts as handled.
 */
package com.beldaza.reader.activities;

import android.preference.Preference;

/**
 * Opens a feedback mail with the device details.
 */
class FeedbackPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final GeneralSettingsActivity activity;

	FeedbackPreferenceClickListener(GeneralSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.sendFeedbackEmail(activity);
		return true;
	}
}
