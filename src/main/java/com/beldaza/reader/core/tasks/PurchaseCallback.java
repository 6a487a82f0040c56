/*
 * Receives a successful purchase's JSON reply with its subscription flag, or an error code.
 */
package com.beldaza.reader.core.tasks;

import org.json.JSONObject;

public interface PurchaseCallback {
    void onPurchaseSuccess(boolean subscription, JSONObject result);

    void onPurchaseError(String errorCode);
}
