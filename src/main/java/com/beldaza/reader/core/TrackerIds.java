/*
 * Re-exposes four R.xml identifiers under one class; each value is read from R, so it follows that
 * class.
 */
package com.beldaza.reader.core;

/**
 * Tracker configuration resource identifiers.
 */
public final class TrackerIds {
    
    public static final int app_tracker_dev = R.xml.app_tracker_dev;
    public static final int app_tracker_fake = R.xml.app_tracker_fake;
    public static final int app_tracker_pro = R.xml.app_tracker_pro;
    public static final int global_tracker = R.xml.global_tracker;

}
