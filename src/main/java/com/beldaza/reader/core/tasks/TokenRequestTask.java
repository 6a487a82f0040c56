/*
 * Requests a token from a new ShopService instance in the background. On success it reads the
 * "token" field and passes it to the subclass's onTokenReceived. Exceptions are returned as the
 * result and produce no onTokenReceived call.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.LaunchingAccountTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenRequestTask extends LaunchingAccountTask {

    public TokenRequestTask(Context context) {
        super(context);
    }

    /**
     * Calls launchActivity before the request. context is a field inherited from the superclass.
     */
    protected Object requestToken(Void... params) {
        launchActivity();
        Object res = null;
        try {
            ShopService shopService = new ShopService(context);
            JSONObject json = shopService.fetchToken();
            res = json;
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestToken((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            String token = null;
            try {
                token = JsonUtil.getStringOrNull(json, "token");
            } catch (JSONException ex) {
                // A JSON read failure is rethrown on the delivery side, wrapped in
                // ReaderException, instead of being passed on.
                throw new ReaderException(ex);
            }
            onTokenReceived(token);
        }
    }

    /**
     * Called only for a JSONObject result, after the base post-execute handling.
     */
    public abstract void onTokenReceived(String token);

}
