/*
 * Fetches the user PIN data in the background and reports it to a ProfileCallback. Exceptions are
 * returned as the result. onPostExecute delivers only non-exception results, and reportError sends
 * a generic code.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ErrorReportingTask;
import com.beldaza.reader.core.model.UserPin;
import com.beldaza.reader.core.sync2.ShopService;

/**
 * ProfileLoadTask loads the user PIN data in background.
 * The delivery is done on the UI thread.
 */
public class ProfileLoadTask extends ErrorReportingTask {
    private Context context;

    private ProfileCallback listener;

    public ProfileLoadTask(Context context, ProfileCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * args is ignored. Any exception is returned instead of thrown.
     */
    protected Object loadProfile(String[] args) {
        Object res = null;
        try {
            res = ShopService.fetchUserPin(context);
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null && !(result instanceof Exception)) {
            if (result != null && result instanceof UserPin) {
                listener.onProfileLoaded((UserPin) result);
            } else {
                // A non-exception result that is not a UserPin, including null, is delivered as
                // null.
                listener.onProfileLoaded((UserPin) null);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadProfile((String[]) params);
    }

    @Override
    protected void reportError(Exception e) {
        // The base handling runs first, then the listener always gets "ERROR_GENERIC".
        super.reportError(e);
        if (listener != null) {
            listener.onProfileError("ERROR_GENERIC");
        }
    }
}
