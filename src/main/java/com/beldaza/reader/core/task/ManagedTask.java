/*
 * Ties each AsyncTask to the singleton GenericAsyncTaskExecutor: the constructor registers it,
 * runTask executes it on that executor, and completion, cancellation or cancelTask unregisters it.
 * Subclasses that override onPostExecute or onCancelled must call super to keep that cleanup.
 */
package com.beldaza.reader.core.task;

import android.os.AsyncTask;

import com.beldaza.reader.core.util.GenericAsyncTaskExecutor;

/**
 * A managed task registers itself with the task manager and is removed from it
 * once it finishes or is cancelled.
 */
public abstract class ManagedTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    
    public ManagedTask() {
        this(true);
    }

    /**
     * Passing false skips registration, yet completion still calls removeTask.
     */
    public ManagedTask(boolean enabled) {
        if (enabled) {
            taskManager().addTask(this);
        }
    }

    public GenericAsyncTaskExecutor taskManager() {
        return GenericAsyncTaskExecutor.getInstance();
    }

    @SafeVarargs
    public final void runTask(Params... params) {
        executeOnExecutor(taskManager(), params);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        taskManager().removeTask(this);
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        taskManager().removeTask(this);
    }

    public void cancelTask() {
        super.cancel(true);
        taskManager().removeTask(this);
    }

}
