/*
 * Declares two hooks: syncing an entry map with a listener, and receiving the result.
 */
package com.beldaza.readingstats;

import java.util.Map;

/**
 * Synchronizes collected reading entries.
 */
public interface SyncCallback {

    void syncWith(Map entries, TrackerListener updater);

    boolean onSyncResult(boolean synced);
}
