/*
 * Shared AsyncTask base: subclasses produce an UpdateInfo in the background, and onPostExecute
 * casts it and passes it, with appId and sdkVersion, to UpdateResultDispatcher on the UI thread.
 */
package com.beldaza.reader.update;

import android.os.AsyncTask;
import android.os.Build;

public abstract class BaseUpdateTask extends AsyncTask {
    protected UpdateListener listener;
    protected int sdkVersion = Build.VERSION.SDK_INT;
    protected String appId;
    protected String url;

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((UpdateInfo) result);
    }

    protected void deliverResult(UpdateInfo result) {
        super.onPostExecute(result);
        UpdateResultDispatcher.dispatchResult(appId, sdkVersion, listener, result);
    }
}
