/*
 * Runs a PreferenceAction on a fresh editor while holding the preferences object's lock, commits,
 * and returns the action's result.
 */
package com.beldaza.reader.core.persistence;

import android.content.SharedPreferences;

import com.beldaza.reader.core.util.ReaderException;

public class PreferenceEditor {

    public static Object editPreferences(SharedPreferences prefs,
                                         PreferenceAction action) {
        try {
            synchronized (prefs) {
                SharedPreferences.Editor e = prefs.edit();
                // If the action throws, commit is skipped and its edits are never applied.
                // ReaderException passes through unchanged; other exceptions are wrapped.
                Object value = action.applyEdit(prefs, e);
                e.commit();
                return value;
            }
        } catch (ReaderException ex) {
            throw ex;
            
        } catch (Exception ex) {
            throw new ReaderException(ex);
        }
    }
}
