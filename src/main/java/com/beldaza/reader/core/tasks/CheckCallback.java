/*
 * Receives the boolean result of a check, or a failure signal.
 */
package com.beldaza.reader.core.tasks;

public interface CheckCallback {
    void onCheckFailed();

    void onCheckResult(boolean status);
}
