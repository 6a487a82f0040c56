/*
 * Checks connectivity and fetches a book sample for one ISBN in the background, then reports to an
 * ActionCallback. Exceptions are returned as the result. A JSONObject result means completion, and
 * reportError sorts errors by type.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ErrorReportingTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

import org.json.JSONObject;

public class ActionTask extends ErrorReportingTask {
    private Context context;

    private ActionCallback callback;

    public ActionTask(Context context, ActionCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] must hold the ISBN. A missing entry throws inside the try and is returned like any
     * other failure.
     */
    protected Object runAction(String... args) {
        Object res = null;
        try {
            String isbn = args[0];

            NetworkUtil.checkConnectivity(context);
            JSONObject json = ShopService.fetchBookSample(context, isbn);
            res = json;
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The sample itself is not passed on; the callback only learns that the fetch succeeded.
        if (result != null && result instanceof JSONObject) {
            if (callback != null) {
                callback.onActionCompleted();
            }
        }
    }

    @Override
    protected void reportError(Exception e) {
        // Without a callback nothing happens, not even the base error handling.
        if (callback != null) {
            if (e instanceof NoNetworkException) {
                callback.onNetworkError();
            } else if (e instanceof ApiException) {
                ApiException purchaseException = (ApiException) e;
                String errorCode = purchaseException.getErrorCode();
                // Only these two codes reach onActionError. Any other ApiException code produces
                // no callback at all.
                if (errorCode.equals(PurchaseTask.BOOK_ALREADY_PURCHASED)
                    || errorCode.equals(PurchaseTask.IP_ADDRESS_NOT_ALLOWED)) {
                    callback.onActionError(errorCode);
                }
            } else if (e instanceof HttpStatusException) {
                // An HTTP status failure is reported the same way as a missing connection.
                callback.onNetworkError();
            } else {
                // Only exceptions of none of the three checked types fall back to the base
                // handling.
                super.reportError(e);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runAction((String[]) params);
    }
}
