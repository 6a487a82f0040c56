/*
 * Declares handleBack, a single back-press callback that returns a boolean.
 */
package com.beldaza.reader.fragments;

public interface BackPressHandler {
    public boolean handleBack();
}
