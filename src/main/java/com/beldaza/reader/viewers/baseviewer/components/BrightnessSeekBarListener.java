/*
 * Follows the brightness seek bar in two stages. Each progress change previews the level through
 * the callback without saving it. Releasing the thumb stores the final level as a float
 * preference, and only while updatingSettings is set does it commit and send an analytics event.
 * Both stages first uncheck the auto-brightness box and convert progress with the provider's
 * progressToBrightness.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

/**
 * Listener finished user interaction with brightness bar selection.
 */
class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final QuickSettingsActionProvider provider;

    BrightnessSeekBarListener(QuickSettingsActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uncheck auto button if shown and in use
        // Must revert manually
        provider.brightnessAutoCheckBox.setChecked(false);
        // fromUser is not read, so progress set from code also clears the auto box and sends the
        // level to the callback.
        if (provider.listener != null) {
            provider.listener.setBrightness(provider.progressToBrightness(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uncheck auto button if shown and in use
        // Must revert manually
        provider.brightnessAutoCheckBox.setChecked(false);
        int progress = seekBar.getProgress();
        float brightnessFactor = provider.progressToBrightness(progress);
        // Store value on preferences
        SharedPreferences.Editor editor = provider.preferences.edit();
        editor.putFloat(provider.context.getString(StringResIds.pref_key_brightness_float), brightnessFactor);
        // When updatingSettings is false the edit is never committed, so the stored preference
        // keeps its old value while the callback still gets the new one.
        if (provider.updatingSettings) {
            editor.commit();
            AnalyticsTracker.trackEvent(provider.context, ShopConfig.getInstance(provider.context), StringResIds.analytics_event_reader_settings, StringResIds.analytics_event_reader_settings_change_brightness, "true");
        }

        // Notify client
        if (provider.listener != null) {
            provider.listener.setBrightness(brightnessFactor);
        }

    }
}
