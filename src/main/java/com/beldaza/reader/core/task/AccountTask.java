/*
 * Base for background account operations that may show a wait indicator when constructed and hide
 * it on completion. An Exception result is routed either to the callback's onUserNotFound, for an
 * ApiException whose code is UserNotFound, or to the error display followed by onError.
 */
package com.beldaza.reader.core.task;

import android.content.Context;

import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.ViewUtil;

public abstract class AccountTask<Params> extends ManagedTask<Params, Object, Object> {

    protected Context context;
    protected AccountCallback callback;
    
    public AccountTask(Context context, boolean showProgress, AccountCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        if (showProgress) {
            ViewUtil.showWaitProgress(context);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs whatever showProgress was at construction.
        ViewUtil.hideWaitProgress(context);
        if(result instanceof Exception) {
        	Exception e = (Exception) result;
            handleError(e);
        }
    }
    
    protected void handleError(Exception e) {
    	// The match is exact and case-sensitive; a null error code takes the else branch, since
    	// equals is called on the literal.
    	if(e instanceof ApiException && "UserNotFound".equals(((ApiException) e).getErrorCode())) {
        	if(callback != null) {
        		callback.onUserNotFound();
        	}
        } else {
            ViewUtil.showErrorWithAction(context, e, null);
        	if(callback != null) {
        		callback.onError();
        	}
        }
    }
}
