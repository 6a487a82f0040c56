/*
 * Handles a tap on the beige reading-mode button. It keeps the button and its radio group on beige
 * and writes the beige mode string to the shared preferences. Only while the provider's
 * updatingSettings flag is set does it commit that write and report a viewer-mode analytics event,
 * whose label is the sepia value. It then passes ReaderSettings.BEIGE to the callback and, on API
 * 23 and newer, toggles the popup; with no callback, neither happens.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.model.ReaderSettings;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

/**
 * BeigeButton click handler.
 */
class  BeigeModeClickListener implements View.OnClickListener {

    final QuickSettingsActionProvider provider;

    BeigeModeClickListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        // A click on a button that is already checked toggles it off before onClick runs, so
        // checking it again keeps beige selected instead of leaving no mode on.
        if (!provider.beigeButton.isChecked()) {
            provider.beigeButton.setChecked(true);
        }

        // assure only one radio group button selected
        provider.readingModeGroup.check(v.getId());

        // Store value on preferences
        SharedPreferences.Editor editor = provider.preferences.edit();
        String readingModeString = provider.context.getString(StringResIds.setting_reading_mode_values_beige);
        editor.putString(provider.context.getString(StringResIds.pref_key_reading_mode_string), readingModeString);
        if (provider.updatingSettings) {
            editor.commit();
            AnalyticsTracker.trackEvent(provider.context, ShopConfig.getInstance(provider.context), StringResIds.analytics_event_reader_settings, StringResIds.analytics_event_reader_settings_viewer_mode, StringResIds.analytics_event_reader_settings_viewer_mode_sepia);
        }

        if (provider.listener != null) {
            provider.listener.setReadingMode(ReaderSettings.BEIGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                provider.togglePopup();
            }
        }

    }
}
