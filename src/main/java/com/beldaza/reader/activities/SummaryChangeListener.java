/*
 * Keeps a preference's summary in step with the value being saved; returning true lets the change
 * be stored.
 */
package com.beldaza.reader.activities;

import android.preference.Preference;

/**
 * Shows a preference's value as its summary.
 */
class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		preference.setSummary(value.toString());
		return true;
	}
}
