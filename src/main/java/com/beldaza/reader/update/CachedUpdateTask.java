/*
 * Sends an UpdateInfo supplied up front through the same dispatch path as a remote check,
 * returning it unchanged from the background step. A null info therefore reaches the listener as
 * onError.
 */
package com.beldaza.reader.update;

import android.content.Context;

/**
 * Task that checks if app is up to date using cached info
 */
public class CachedUpdateTask extends BaseUpdateTask {
    private UpdateInfo info;

    public CachedUpdateTask(UpdateListener listener, UpdateInfo info, Context context) {
        super();
        appId = AppInfo.getAppVersion(context);
        sdkVersion = AppInfo.getSdkVersion();
        this.listener = listener;
        this.info = info;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // execute(new Void[0]) passes a Void[] as the varargs array, so this cast holds.
        return getCachedInfo((Void[]) objects);
    }

    /**
     * Method that fetches info from cached data
     *
     * @param voids unused parameter to fulfill AsyncTask requirements
     * @return the same @link{UpdateInfo} that this object was instantiated with
     */
    protected UpdateInfo getCachedInfo(Void... voids) {
        return info;
    }
}
