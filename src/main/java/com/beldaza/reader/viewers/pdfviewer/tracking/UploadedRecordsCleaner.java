/*
 * Acts as a TrackerListener for the store given at construction: when the tracker reports success,
 * every record in that store is deleted.
 */
package com.beldaza.reader.viewers.pdfviewer.tracking;

import com.beldaza.readingstats.RecordStore;
import com.beldaza.readingstats.TrackerListener;

/**
 * Once the reading records have reached the server, they are dropped from the store, so each is
 * sent only once.
 */
public class UploadedRecordsCleaner extends TrackerListener {

    private final RecordStore store;

    public UploadedRecordsCleaner(RecordStore store) {
        this.store = store;
    }

    @Override
    public void onSuccess() {
        store.deleteAll();
    }
}
