/*
 * Uploads stored reading records in the background: each id's list is merged into one record, and
 * all of them are sent in a single request. The result is true only when both the connectivity
 * check and the request succeed. The TrackerListener learns the result on the main thread.
 */
package com.beldaza.reader.viewers.pdfviewer.tracking;

import android.content.Context;

import com.beldaza.readingstats.PageRecord;
import com.beldaza.readingstats.TrackerListener;
import com.beldaza.reader.core.task.ManagedTask;
import com.beldaza.reader.core.sync2.ApiClient;
import com.beldaza.reader.core.sync2.QueryParam;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.NetworkUtil;
import com.beldaza.reader.core.util.NoNetworkException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class MetadataSaveTask extends ManagedTask<Void, Void, Boolean> {

    private final Context context;
    private final Map<String, List<PageRecord>> metadata;
    private final TrackerListener callback;

    public MetadataSaveTask(Context context, Map<String, List<PageRecord>> metadata,
                            TrackerListener callback) {
        this.context = context;
        this.metadata = metadata;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveMetadata(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    protected Boolean saveMetadata(Void... params) {
        try {
            // With no network the task fails before any JSON is built.
            NetworkUtil.checkConnectivity(context);
        } catch (NoNetworkException e) {
            return false;
        }

        JSONObject json = new JSONObject();
        // Example: {A: [r1, r2], B: []} becomes {"A": [merge of r1 and r2]} and B is left out; if
        // every list is empty the request still goes out, with {}.
        for (String isbn : metadata.keySet()) {
            try {
                List<PageRecord> records = metadata.get(isbn);
                if (records != null && !records.isEmpty()) {
                    json.put(isbn, RecordJson.toJsonArray(Collections.singletonList(PageRecord.merge(metadata.get(isbn)))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<QueryParam> params2 = new LinkedList<>();
        // The whole object is sent as one string parameter named metadatas.
        params2.add(new QueryParam("metadatas", json.toString()));

        try {
            ApiClient.request(context, "/book/metadata", null, true, params2);
        } catch (HttpStatusException | NoNetworkException e) {
            return false;
        }

        return true;
    }

    protected void notifyResult(final Boolean result) {
        super.onPostExecute(result);

        if (callback != null) {
            if (result) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

}
