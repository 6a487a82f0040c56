/*
 * Receives the JSON object returned by a successful request.
 */
package com.beldaza.reader.core.tasks;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonLoaded(JSONObject json);
}
