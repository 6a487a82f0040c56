/*
 * Adds constructor shorthands to AccountTask: leaving out showProgress makes it true, and leaving
 * out the callback passes null, so failures only show the error display.
 */
package com.beldaza.reader.core.task;

import android.content.Context;

import com.beldaza.reader.core.download.BookDownloadTask;

public abstract class LaunchingAccountTask<Params> extends AccountTask<Params> {

    public LaunchingAccountTask(Context context, boolean showProgress, AccountCallback callback) {
        super(context, showProgress, callback);
    }

    public LaunchingAccountTask(Context context, AccountCallback callback) {
        super(context, true, callback);
    }

    public LaunchingAccountTask(Context context, boolean showProgress) {
        super(context, showProgress, null);
    }

    public LaunchingAccountTask(Context context) {
        super(context, true, null);
    }
    
    protected void launchActivity() {
        // Delegates to waitForTurn on the shared executor, passing this task and the
        // BookDownloadTask class.
        taskManager().waitForTurn(this, BookDownloadTask.class);
    }
    
    protected void submitTask(ManagedTask task) {
        // ManagedTask's default constructor already registers itself, so this matters for tasks
        // constructed with enabled false.
        taskManager().addTask(task);
    }
}
