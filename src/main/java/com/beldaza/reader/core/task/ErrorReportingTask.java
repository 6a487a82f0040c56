/*
 * Raw ManagedTask subclass that, on completion, shows any Exception result through ViewUtil with
 * no action. Subclasses must return the Exception from their background work for it to be shown,
 * and may override reportError to change how it is shown.
 */
package com.beldaza.reader.core.task;

import android.content.Context;

import com.beldaza.reader.core.util.ViewUtil;

/**
 * Task that automatically displays the error message if produced.
 */
public abstract class ErrorReportingTask extends ManagedTask {
    
    private final Context context;

    public ErrorReportingTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result instanceof Exception) {
            reportError((Exception) result);
        }
    }

    protected void reportError(Exception e) {
        ViewUtil.showErrorWithAction(context, e, null);
    }

}
