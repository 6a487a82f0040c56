/*
 * Declares a key-based Preference lookup and a PreferenceScreen accessor that every implementing
 * class must provide.
 */
package com.beldaza.reader.viewers.baseviewer.interfaces;

import android.preference.Preference;
import android.preference.PreferenceScreen;

public interface PreferenceActivityAndFragmentCommonInterface {
    Preference findPreference2(CharSequence key);

    PreferenceScreen getDelegate();
}
