/*
 * Saves the orientation lock whenever the quick settings checkbox changes. Checking the box locks
 * the screen to the orientation the device is in at that moment. Unchecking it stores the auto
 * value. The boolean and the orientation string go into one editor and are committed together. The
 * listener reads the provider's preferences, context and listener fields directly, so the
 * provider's action view must already exist, because that is where preferences is assigned.
 */
package com.beldaza.reader.viewers.baseviewer.components;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.CompoundButton;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

class OrientationCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final QuickSettingsActionProvider provider;

    OrientationCheckListener(QuickSettingsActionProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Update preferences
        SharedPreferences.Editor editor = this.provider.preferences.edit();
        editor.putBoolean(this.provider.context.getString(
                StringResIds.pref_key_screen_category_orientation_blocked_boolean), isChecked);
        String orientationStringValue;
        // The locked value comes from the live Configuration, not from the stored preferences: if
        // the device is in landscape when the box is checked, the landscape value is stored.
        if (isChecked)
        {
            // The new orientation value is the current configuration
            if (this.provider.context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
                orientationStringValue = this.provider.context.getString(
                        StringResIds.setting_screen_category_orientation_value_landscape);
                // The listener is optional. Without one, the preference is still written, but
                // neither the font size level call nor the analytics event happens.
                if (this.provider.listener != null) {
                    // Each branch passes a fixed level to the listener: 0 for landscape, 1 for
                    // portrait and -1 when the lock is released.
                    this.provider.listener.setFontSizeLevel(0);

                    AnalyticsTracker.trackEvent(
                            provider.context, ShopConfig.getInstance(provider.context),
                            StringResIds.analytics_event_reader_settings,
                            StringResIds.analytics_event_reader_settings_orientation,
                            StringResIds.analytics_event_reader_settings_orientation_landscape);
                }
            } else
            {
                orientationStringValue = this.provider.context.getString(
                        StringResIds.setting_screen_category_orientation_value_portrait);
                if (this.provider.listener != null) {
                    this.provider.listener.setFontSizeLevel(1);

                    AnalyticsTracker.trackEvent(
                            provider.context, ShopConfig.getInstance(provider.context),
                            StringResIds.analytics_event_reader_settings,
                            StringResIds.analytics_event_reader_settings_orientation,
                            StringResIds.analytics_event_reader_settings_orientation_portrait);
                }
            }
        }
        else
        {
            // Set orientation to auto
            orientationStringValue = this.provider.context.getString(
                    StringResIds.setting_screen_category_orientation_value_auto);
            if (this.provider.listener != null) {
                this.provider.listener.setFontSizeLevel(-1);

                AnalyticsTracker.trackEvent(
                        provider.context, ShopConfig.getInstance(provider.context),
                        StringResIds.analytics_event_reader_settings,
                        StringResIds.analytics_event_reader_settings_orientation,
                        StringResIds.analytics_event_reader_settings_orientation_auto);
            }
        }
        editor.putString(this.provider.context.getString(
        StringResIds.pref_key_screen_category_orientation_string), orientationStringValue);
        // commit writes synchronously on this thread, so both keys are stored in the same write
        // before the method returns.
        editor.commit();
    }
}
