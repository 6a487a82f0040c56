/*
 * Shared change listener for the viewer's list settings. It keeps each preference summary in line
 * with its value. When a value really changes, it sets the matching static change flag on
 * ViewerSettingsActivity and sends one analytics event. Keys and context come from
 * ViewerSettingsActivity.instance, so that activity must have been created before any change
 * arrives.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.preference.ListPreference;
import android.preference.Preference;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;

import static com.beldaza.reader.viewers.baseviewer.StringResIds.*;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		String stringValue = value.toString();
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(stringValue);
			// The summary shows the label of the matching entry, or is cleared when the value
			// matches no entry and the index is -1.
			preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

			// Flags and events come only when the new value differs from the list's current value,
			// so a call that passes the already current value just refreshes the summary.
			if (!stringValue.equals(listPreference.getValue())) {
				if (preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_text_category_margins_string)) ||
						preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_text_category_line_spacing_string)) ||
						preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_text_category_alignment_string))) {
					int actionId = 0;
					int labelId = 0;
					ViewerSettingsActivity.textSettingChanged = true;
					// Margins, line spacing and alignment share one switch by shifting the entry
					// index into separate ranges: margins 0 to 2, line spacing 3 to 5, alignment 6
					// and 7.
					if (preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_text_category_margins_string)))
						actionId = analytics_event_reader_settings_margin;
					else if (preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_text_category_line_spacing_string))) {
						actionId = analytics_event_reader_settings_line_height;
						// For example, the second line spacing entry has index 1, which becomes 4
						// here and selects the single line height label.
						index += 3;
					} else {
						actionId = analytics_event_reader_settings_alignment;
						index += 6;
					}
					// An index outside the listed cases leaves labelId at 0.
					switch (index) {
						case 0:
							labelId = analytics_event_reader_settings_margin_medium;
							break;
						case 1:
							labelId = analytics_event_reader_settings_margin_narrow;
							break;
						case 2:
							labelId = analytics_event_reader_settings_margin_wide;
							break;
						case 3:
							labelId = analytics_event_reader_settings_line_height_medium;
							break;
						case 4:
							labelId = analytics_event_reader_settings_line_height_single;
							break;
						case 5:
							labelId = analytics_event_reader_settings_line_height_double;
							break;
						case 6:
							labelId = analytics_event_reader_settings_alignment_original;
							break;
						case 7:
							labelId = analytics_event_reader_settings_alignment_justified;
							break;
					}
					AnalyticsTracker.trackEvent(ViewerSettingsActivity.instance, ShopConfig.getInstance(ViewerSettingsActivity.instance), analytics_event_reader_settings, actionId, labelId);
				} else if (preference.getKey().equals(ViewerSettingsActivity.instance.getString(pref_key_screen_category_page_transition_string))) {
					// The transition list needs no offset, because its entries map directly to
					// indexes 0 to 2.
					ViewerSettingsActivity.transitionSettingChanged = true;
					int labelId = 0;
					switch (index) {
						case 0:
							labelId = analytics_event_reader_settings_transition_type_none;
							break;
						case 1:
							labelId = analytics_event_reader_settings_transition_type_slide;
							break;
						case 2:
							labelId = analytics_event_reader_settings_transition_type_roll;
							break;
					}
					AnalyticsTracker.trackEvent(ViewerSettingsActivity.instance, ShopConfig.getInstance(ViewerSettingsActivity.instance), analytics_event_reader_settings, analytics_event_reader_settings_transition_type, labelId);
				}
			}
		} else {
			preference.setSummary(stringValue);
		}
		// Returning true always lets the new value be stored.
		return true;
	}
}
