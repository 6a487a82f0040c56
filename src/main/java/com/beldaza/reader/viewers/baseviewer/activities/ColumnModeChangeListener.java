/*
 * Accepts every change to the column-count preference and sets a static flag on
 * ViewerSettingsActivity. It then logs an analytics event whose label says two columns or one,
 * using that activity's static instance as context.
 */
package com.beldaza.reader.viewers.baseviewer.activities;

import android.preference.Preference;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.viewers.baseviewer.StringResIds;

final class ColumnModeChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ViewerSettingsActivity.columnModeSettingChanged = true;

        // Only a Boolean true counts as two columns; any other value is logged as one.
        final boolean newBoolValue = newValue.equals(Boolean.valueOf(true));
        final int columnMode = newBoolValue ? StringResIds.analytics_event_reader_settings_number_of_columns_two
                : StringResIds.analytics_event_reader_settings_number_of_columns_one;
        AnalyticsTracker.trackEvent(ViewerSettingsActivity.instance, ShopConfig.getInstance(ViewerSettingsActivity.instance),
                StringResIds.analytics_event_reader_settings,
                StringResIds.analytics_event_reader_settings_number_of_columns,
                columnMode);

        return true;
    }
}
