/*
 * The summary is updated on every change. Only a non-empty value that differs from the user's
 * stored language is saved and applied.
 */
package com.beldaza.reader.activities;

import android.preference.ListPreference;
import android.preference.Preference;

import com.beldaza.reader.BQReaderApplication;
import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.User;

/**
 * Shows the chosen language as the summary. A new choice is stored as the user's language and
 * applied to the app at once.
 */
class LanguagePreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		String language = value.toString();
		ListPreference listPreference = (ListPreference) preference;
		int index = listPreference.findIndexOfValue(language);
		// A value missing from the list's values gives index -1, which clears the summary instead
		// of indexing the entries.
		preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		if (!language.isEmpty() && !language.equals(User.getInstance().getPreferredLanguage())) {
			User.getInstance().setPreferredLanguage(language);
			AccountManager.getInstance().saveState(preference.getContext(), false);
			((BQReaderApplication) preference.getContext().getApplicationContext()).refreshSettings();
		}
		// Returning true lets the preference store the new value as well.
		return true;
	}
}
