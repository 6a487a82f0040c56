/*
 * PopupScheduler calls it with the new value whenever the counter changes through a show or a
 * reset, but not through setPopupCounter.
 */
package com.beldaza.subscription;

/**
 * Keeps the popup counter of PopupScheduler between runs.
 */
public interface PopupCallback {
    void savePopupCounter(int counter);
}
