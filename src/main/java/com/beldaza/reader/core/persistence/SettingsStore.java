/*
 * Keeps app-wide settings in the private SharedPreferences file global_data: a JSON string under
 * data holding the preferred language, plus the app's package name, version name and version code.
 * Saving goes through PreferenceEditor with SaveSettingsAction, which calls writeSettings. Loading
 * writes fresh settings on first run and then parses data. If parsing or applying the data fails,
 * the settings are reset through LoadSettingsAction and the returned AccountManager is flagged as
 * recovered.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beldaza.reader.core.model.AccountManager;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {
    protected Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public void clearSettings(SharedPreferences.Editor e) {
        // The clear takes effect only when the editor is committed, but the user directory is
        // deleted at once.
        e.clear();
        User.getInstance().deleteUserDir(context);
    }

    public AccountManager readSettings(SharedPreferences prefs) {
    	// Resets rather than parses: LoadSettingsAction clears and rewrites the settings, then
    	// returns a new AccountManager.
    	Object accountManager = PreferenceEditor.editPreferences(prefs, new LoadSettingsAction(this));
		return (AccountManager) accountManager;
    }

    public AccountManager loadSettings() {
        SharedPreferences prefs = context.getSharedPreferences("global_data", Context.MODE_PRIVATE);

        if (prefs.getString("data", null) == null) { // first time running
            readSettings(prefs);
        }

        // One-element array used as an out parameter, so parseSettings can report that it reset
        // the settings.
        boolean[] recovered = new boolean[1];

        // Fetched again after the possible first-run write.
        prefs = context.getSharedPreferences("global_data", Context.MODE_PRIVATE);
        AccountManager mgr = parseSettings(prefs, recovered);

        mgr.setFlag(recovered[0]);
        return mgr;
    }

    private AccountManager parseSettings(SharedPreferences prefs, boolean[] resetFlag) {
        AccountManager mgr;

        try {
            mgr = AccountManager.create();

            String str = prefs.getString("data", null);

            // Malformed JSON, a missing preferredLanguage, or a failure while applying it all end
            // up in the catch below.
            JSONObject data = new JSONObject(str);

            applyPreferredLanguage(data);

        } catch (Exception ex) {
            // unreadable settings: reset them and flag the recovery
            Log.e(getClass().getName(), "Error reading", ex);
            // The reset commits fresh settings and replaces the manager created above. The flag
            // tells the caller that the stored settings were discarded.
            mgr = readSettings(prefs);
            resetFlag[0] = true;
        }

        return mgr;
    }

    private void applyPreferredLanguage(JSONObject json) throws JSONException {
        String preferredLanguage = json.getString("preferredLanguage");
        User.getInstance().setPreferredLanguage( preferredLanguage );
        // The language is set before restoreIfExists runs, so user data is restored with it
        // already in place.
        User.getInstance().restoreIfExists(context);
    }

    public static void saveSettings(final SharedPreferences prefs, final boolean syncUserData, final Context context) {
    	PreferenceEditor.editPreferences(prefs, new SaveSettingsAction(syncUserData, context));
    }

    public static void writeSettings(SharedPreferences.Editor e,
                               boolean syncUserData, Context context) {
        try {
            JSONObject json = new JSONObject();

            fillSettingsJson(json, syncUserData, context);

            // Only the preferred language goes into data; fillSettingsJson may also save user data
            // as a side effect.
            e.putString("data", json.toString());

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
    
            } catch (PackageManager.NameNotFoundException ex) {
                throw new ReaderException(ex);
            }

            e.putString("appPackageName", packageInfo.packageName);

            e.putString("appVersionName", packageInfo.versionName);

            // These keys sit beside data, and parseSettings doesn't read them.
            e.putInt("appVersionCode", packageInfo.versionCode);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }
    }

    public static void fillSettingsJson(final JSONObject json, final boolean syncUserData, final Context context) throws JSONException {
        JsonUtil.putObject(json, "preferredLanguage", (Object) User.getInstance().getPreferredLanguage() );

        // User data is saved only when syncing is requested and a user is logged in, and it isn't
        // added to the JSON.
        if (syncUserData && User.getInstance().isLoggedIn()) {
            User.getInstance().saveAll(context);
        }

    }
}
