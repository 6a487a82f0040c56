package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

/**
 * Font size change listener to lock auto-font and notify user access..
 */
class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final QuickSettingsActionProvider provider;

    FontSizeSeekBarListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    /**
     * Only clears the auto checkbox while dragging; the size is not applied until the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uncheck auto button if shown and in use
        // Must revert manually
        provider.fontSizeAutoCheckBox.setChecked(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uncheck auto button if shown and in use
        // Must revert manually
        provider.fontSizeAutoCheckBox.setChecked(false);
        // The raw progress is stored as the font size level with no mapping, so the seek bar range
        // is the level range.
        int fontSizeLevel = seekBar.getProgress();
        // Store value on preferences
        SharedPreferences.Editor editor = provider.preferences.edit();
        editor.putInt(provider.context.getString(StringResIds.pref_key_font_size_int), fontSizeLevel);
        if (provider.updatingSettings) {
            editor.commit();
            AnalyticsTracker.trackEvent(provider.context, ShopConfig.getInstance(provider.context), StringResIds.analytics_event_reader_settings, StringResIds.analytics_event_reader_settings_font_size, "" + fontSizeLevel);
        }

        // Notify changes
        if (provider.listener != null && provider.updatingSettings) {
            provider.listener.onFontSizeChanged();
        }
    }
}
