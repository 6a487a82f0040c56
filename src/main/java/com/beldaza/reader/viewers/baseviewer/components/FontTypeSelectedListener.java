/*
 * Saves the font family chosen in a spinner. Spinner selection listeners also fire when the first
 * selection is laid out, so the shared settingsDirty flag makes the first call only set the flag.
 * Later calls look up the chosen value by position in the font-type values array and store it.
 * While updatingSettings is set they commit it and report it, and every later call tells the
 * callback that the font family changed.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.ArrayResources;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

/**
 * Font type selection listener.
 */
class FontTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final QuickSettingsActionProvider provider;

    FontTypeSelectedListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // Avoid first onItemSelected event
        if (!provider.settingsDirty) {
            // Nothing here resets the flag, so only one event is dropped. For example, events at
            // positions 0 then 2 skip 0 and store array entry 2.
            provider.settingsDirty = true;
        } else {
            // Store value on preferences
            SharedPreferences.Editor editor = provider.preferences.edit();
            String fontTypeString = provider.context.getResources().getStringArray(ArrayResources.setting_font_type_values)[position];
            if (fontTypeString == null || fontTypeString.length() < 1) {
                fontTypeString = provider.context.getString(StringResIds.setting_font_type_values_sans);
            }
            editor.putString(provider.context.getString(StringResIds.pref_key_font_type_string), fontTypeString);
            if (provider.updatingSettings) {
                editor.commit();
                AnalyticsTracker.trackEvent(provider.context, ShopConfig.getInstance(provider.context), StringResIds.analytics_event_reader_settings, StringResIds.analytics_event_reader_settings_font_family, fontTypeString);
            }
            // Notify changes
            if (provider.listener != null) {
                // This call is made even when updatingSettings is false and nothing was committed.
                provider.listener.onFontFamilyChanged();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // DO NOTHING
    }
}
