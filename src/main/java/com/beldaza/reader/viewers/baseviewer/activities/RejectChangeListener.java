/*
 * Preference change listener that vetoes every change, so the stored value stays as it is.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.preference.Preference;

final class RejectChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		return false;
	}
}
