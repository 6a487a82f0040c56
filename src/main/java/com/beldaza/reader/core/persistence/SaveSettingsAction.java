/*
 * Writes the current settings into the editor through SettingsStore.writeSettings, using the sync
 * flag and context it was built with.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveSettingsAction implements PreferenceAction {
    final boolean syncUserData;
    final Context context;

    SaveSettingsAction(boolean syncUserData, Context context) {
        this.syncUserData = syncUserData;
        this.context = context;
    }

    @Override
    public Object applyEdit(SharedPreferences prefs, SharedPreferences.Editor e) {
        return writeSettings(prefs, e);
    }

    public Void writeSettings(SharedPreferences prefs, SharedPreferences.Editor e) {
        SettingsStore.writeSettings(e, syncUserData, context);

        // There is no result to report, so PreferenceEditor returns null.
        return null;
    }
}
