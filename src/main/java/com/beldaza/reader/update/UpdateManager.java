/*
 * Holds the settings for an update check and starts one check per start call, using the cached
 * info when useCachedInfo is set and otherwise fetching remotely.
 */
package com.beldaza.reader.update;

import android.content.Context;

import java.util.Locale;

public class UpdateManager {
    private UpdateInfo cachedInfo = null;
    private Context context;
    private String flavor = "";
    private String language;
    private UpdateListener listener;
    private String productName;
    private boolean useCachedInfo;

    public UpdateManager(String productName, UpdateListener listener, String flavor, String language, Context context) {
        this.context = context;
        this.productName = productName;
        this.flavor = flavor;
        // The value system_default is replaced with the device locale's language code.
        this.language = language.equals("system_default") ? Locale.getDefault().getLanguage() : language;
        this.listener = listener;
    }

    public void start() {
        if (useCachedInfo) {
            // A new task is created each time because an AsyncTask instance can run only once.
            new CachedUpdateTask(listener, cachedInfo, context).execute(new Void[0]);
        } else {
            new RemoteUpdateTask(listener, productName, flavor, language, context).execute(new Void[0]);
        }
    }
}
