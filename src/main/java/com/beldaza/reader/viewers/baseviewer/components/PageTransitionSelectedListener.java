/*
 * Saves the page transition chosen in a spinner. The first selection event is skipped through the
 * provider's settingsLoaded flag, which is separate from the font spinner's settingsDirty flag, so
 * each spinner drops only its own first event. Later selections read the transition value at that
 * position, fall back to the none value when the entry is null or empty, and commit only while
 * updatingSettings is set. No analytics event is sent.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.beldaza.reader.viewers.baseviewer.ArrayResources;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

/**
 * Transition selection listener reloads paging views on changes.
 */
class PageTransitionSelectedListener implements AdapterView.OnItemSelectedListener {

    final QuickSettingsActionProvider provider;

    PageTransitionSelectedListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // Avoid first onItemSelected event
        if (!provider.settingsLoaded) {
            provider.settingsLoaded = true;
        } else {
            // Store value on preferences
            SharedPreferences.Editor editor = provider.preferences.edit();
            String transitionString = provider.context.getResources().getStringArray(ArrayResources.setting_screen_category_page_transition_values)[position];
            if (transitionString == null || transitionString.length() < 1) {
                transitionString = provider.context.getString(StringResIds.setting_screen_category_page_transition_value_none);
            }
            editor.putString(provider.context.getString(StringResIds.pref_key_screen_category_page_transition_string), transitionString);
            if (provider.updatingSettings) {
                editor.commit();
            }
            if (provider.listener != null) {
                // The callback is notified even when updatingSettings is false and nothing was
                // committed.
                provider.listener.onPageTransitionChanged();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // DO NOTHING
    }
}
