/*
 * Fetches the user's account card in the background and reports to an AccountCallback. Any
 * exception is returned as the result instead of thrown, so onPostExecute can tell it apart by
 * type. Errors reach the listener through reportError.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ErrorReportingTask;
import com.beldaza.reader.core.model.Account;
import com.beldaza.reader.core.sync2.ShopService;

/**
 * AccountLoadTask loads the user account in background.
 * The delivery is done on the UI thread.
 */
public class AccountLoadTask extends ErrorReportingTask {
    private Context context;

    private AccountCallback listener;

    public AccountLoadTask(Context context, AccountCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ignores args. Any exception from the fetch becomes the return value.
     */
    protected Object loadAccount(String[] args) {
        Object res = null;
        try {
            res = ShopService.fetchUserCard(context);
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Exception results are skipped here, so a failure never also triggers onAccountLoaded.
        if (listener != null && !(result instanceof Exception)) {
            if (result != null && result instanceof Account) {
                listener.onAccountLoaded((Account) result);
            } else {
                // A result that is neither an exception nor an Account, including null, is
                // delivered as a null account.
                listener.onAccountLoaded((Account) null);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAccount((String[]) params);
    }

    @Override
    protected void reportError(Exception e) {
        // The base handling runs first. The listener then always gets the same generic code,
        // whatever the exception.
        super.reportError(e);
        if (listener != null) {
            listener.onAccountError("ERROR_GENERIC");
        }
    }
}
