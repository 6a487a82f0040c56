/*
 * Posts a user rating for a book in the background and reports the service's boolean answer to a
 * CheckCallback. A null status, from a caught network or HTTP failure, selects onCheckFailed
 * instead.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

public class CheckTask extends ManagedTask {

    private Context context;

    private CheckCallback callback;

    public CheckTask(Context context, CheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * args must hold the ISBN at index 0 and the rating as decimal text at index 1. For example,
     * "4" is parsed to the int 4.
     */
    protected Boolean runCheck(String... args) {
        Boolean status = null;
        try {
            String isbn = args[0];
            String rate = args[1];
            NetworkUtil.checkConnectivity(context);
            status = ShopService.postUserRating(context, isbn, Integer.parseInt(rate));
        } catch (NoNetworkException e) {
            return null;
        } catch (HttpStatusException e) {
            return null;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverCheck((Boolean) object);
    }

    protected void deliverCheck(Boolean status) {
        super.onPostExecute(status);
        if (callback != null) {
            if (status != null) {
                // The status is unboxed only after the null check, so a failed request never
                // reaches onCheckResult.
                callback.onCheckResult(status.booleanValue());
            } else {
                callback.onCheckFailed();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runCheck((String[]) params);
    }
}
