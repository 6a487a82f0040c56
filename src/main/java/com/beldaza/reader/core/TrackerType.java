/*
 * Lists the three keys under which ShopConfig.getTracker builds and caches its objects.
 */
package com.beldaza.reader.core;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    CLIENT_TRACKER
}
