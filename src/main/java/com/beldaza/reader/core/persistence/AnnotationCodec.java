/*
 * Shared JSON codec for reader annotations. readChapterAndTime reads the chapter index and
 * timestamp from an entry's JSON, then passes them with the raw JSON to restoreEntry, which
 * subclasses implement to read their own fields. writeChapterAndTime writes the same two keys, and
 * subclasses extend it by calling it first. Two static helpers keep a flat list of timestamps in a
 * JSON file, stored as one object under listId whose members are named itemId, an underscore and a
 * zero-based index.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.util.JsonUtil;
import com.beldaza.reader.core.util.ReaderException;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    Encodes bookmark and note entries as JSON
 */
abstract public class AnnotationCodec extends BaseStore {
    
    public AnnotationCodec(Context context) {
        super(context);
    }

    /**
     * Both keys are required, so a missing or non-numeric value throws JSONException before
     * restoreEntry runs; subclasses only ever receive a chapter and a time.
     */
    public void readChapterAndTime(LocationEntry bookmark, JSONObject jsonBookmark) throws JSONException {
        int chapterIndex = jsonBookmark.getInt("chapterIndex");
        long time = jsonBookmark.getLong("timestamp");

        restoreEntry(bookmark, jsonBookmark, chapterIndex, time);
    }

    abstract protected void restoreEntry(LocationEntry bookmark, JSONObject jsonBookmark, 
        int chapterIndex, long time) throws JSONException;

    public void writeChapterAndTime(LocationEntry bookmark, JSONObject jsonBookmark) throws JSONException {
        int chapterIndex = bookmark.getPosition();
        // Stored as milliseconds since the epoch, which subclasses turn back into a Date after
        // reading it with getLong.
        long time = bookmark.getDate().getTime();
        JsonUtil.putInt(jsonBookmark, "chapterIndex", chapterIndex);
        JsonUtil.putLong(jsonBookmark, "timestamp", time);
    }

    //
    // ANNOTATION LIST
    //
    
    // returns null if the list holds no entries
    protected static LinkedList readTimestampList(File file, String listId, String itemId) {
        JSONObject json = JsonUtil.readJsonFile(file);

        try {
            JSONObject jsonList = json.getJSONObject(listId);
            // Entries are fetched by index rather than by walking the keys, so the keys must run
            // from index 0 to count minus 1. With members itemId_0 and itemId_2, count is 2 and
            // the lookup of itemId_1 throws, which surfaces as ReaderException.
            int count = jsonList.length();

            if (count == 0)
                return null;

            LinkedList timestamps = new LinkedList<Long>();

            for (int i=0; i < count; i++) {
                JSONObject bm = jsonList.getJSONObject(itemId + "_" + i);
                long time = bm.getLong("time");
                timestamps.add(time);
            }

            return timestamps;

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }
    }

    protected static void writeTimestampList(LinkedList<Long> timestamps,
                                          File file, String listId, String itemId) {
        final int MAX_BOOKMARKS = 200;
        // A list longer than 200 is emptied in place, including the caller's own list. The file
        // then gets an empty list object, which readTimestampList reports as null.
        if (timestamps.size() > MAX_BOOKMARKS)
            timestamps.clear();

        JSONObject result = new JSONObject();

        try {
            JSONObject jsonList = new JSONObject();

            int i = 0;

            for (long time : timestamps) {
                JSONObject jsonBookmark = new JSONObject();
                JsonUtil.putLong(jsonBookmark, "time", time);
                // The index follows iteration order, so readTimestampList returns the timestamps
                // in the order they were written.
                JsonUtil.putObject(jsonList, itemId + "_" + i, jsonBookmark);
                ++i;
            }

            JsonUtil.putObject(result, listId, jsonList);

        } catch (JSONException ex) {
            throw new ReaderException(ex);
        }

        // Reached only after the whole object is built, so a JSONException leaves the file
        // unwritten.
        JsonUtil.writeJsonFile(file, result);
    }
}
