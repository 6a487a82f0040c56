/*
 * Resets the settings: it clears the editor and the user directory, writes fresh settings with
 * user data sync on, and returns a new AccountManager.
 */
package com.beldaza.reader.core.persistence;

import android.content.SharedPreferences;

import com.beldaza.reader.core.model.AccountManager;

class LoadSettingsAction  implements PreferenceAction {
    final SettingsStore settings;

    LoadSettingsAction(SettingsStore settings) {
        this.settings = settings;
    }

    @Override
    public Object applyEdit(SharedPreferences prefs, SharedPreferences.Editor e) {
        return resetAndWrite(prefs, e);
    }

    public AccountManager resetAndWrite(SharedPreferences prefs, SharedPreferences.Editor e) {
        final AccountManager mgr = AccountManager.create();

        // The clear runs first so that writeSettings fills an emptied editor. Both take effect
        // when PreferenceEditor commits.
        settings.clearSettings(e);
        SettingsStore.writeSettings(e, true, settings.context);

        return mgr;
    }
}
