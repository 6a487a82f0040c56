/*
 * Sends a user PIN through ShopService.setUserPin in the background and hands the JSON reply to a
 * JsonCallback. Exceptions are returned as the result.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ErrorReportingTask;
import com.beldaza.reader.core.sync2.ShopService;

import org.json.JSONObject;

/**
 * JsonLoadTask sends the user PIN in background.
 * The delivery is done on the UI thread.
 */
public class JsonLoadTask extends ErrorReportingTask {
    private Context context;

    private JsonCallback callback;

    public JsonLoadTask(Context context, JsonCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * args[0] is the value sent as the PIN. Any exception, including one from a missing entry,
     * becomes the result.
     */
    protected Object loadJson(String... args) {
        Object res = null;
        try {
            String id = args[0];
            res = ShopService.setUserPin(context, id);
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Only a JSONObject result reaches the callback; this class never notifies it of failures.
        if (result != null && result instanceof JSONObject) {
            if (callback != null) {
                callback.onJsonLoaded((JSONObject) result);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadJson((String[]) params);
    }
}
