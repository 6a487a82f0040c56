/*
 * Callback that PreferenceEditor calls with the preferences and an open editor; it returns a
 * result.
 */
package com.beldaza.reader.core.persistence;

import android.content.SharedPreferences;

public interface PreferenceAction {
    Object applyEdit(SharedPreferences prefs, SharedPreferences.Editor e);
}
