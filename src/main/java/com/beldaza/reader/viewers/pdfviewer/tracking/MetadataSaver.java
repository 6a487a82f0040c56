/*
 * Starts one MetadataSaveTask per sync and keeps the newest one so that onSyncResult can cancel
 * it.
 */
package com.beldaza.reader.viewers.pdfviewer.tracking;

import android.content.Context;

import com.beldaza.readingstats.SyncCallback;
import com.beldaza.readingstats.TrackerListener;

import java.util.Map;

public class MetadataSaver implements SyncCallback {

    private final Context context;
    private MetadataSaveTask saveTask;

    public MetadataSaver(Context context) {
        this.context = context;
    }

    @Override
    public void syncWith(Map metadataMap, TrackerListener callback) {
        // Each call replaces the reference, so only the latest task can be cancelled.
        saveTask = new MetadataSaveTask(context, metadataMap, callback);
        saveTask.runTask(new Void[0]);
    }

    @Override
    public boolean onSyncResult(boolean response) {
        // Returns false when there is no task or it is already cancelled; otherwise it returns
        // what cancel reports, with response passed as its argument.
        return saveTask != null && !saveTask.isCancelled() && saveTask.cancel(response);
    }

}
