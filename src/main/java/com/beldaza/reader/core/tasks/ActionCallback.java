/*
 * Receives one of three action outcomes: network failure, coded error or completion.
 */
package com.beldaza.reader.core.tasks;

public interface ActionCallback {
    void onNetworkError();
    void onActionError(String errorCode);
    void onActionCompleted();
}
