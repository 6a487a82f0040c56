/*
 * Middle layer of the annotation codecs for entries anchored at a document node. It reads and
 * writes node and nodeOffset on top of the chapter index and timestamp, then hands all of them to
 * restoreNodeEntry for subclass fields. Entries must be SimpleLocation instances, or the casts
 * throw.
 */
package com.beldaza.reader.core.persistence;

import android.content.Context;

import com.beldaza.reader.core.model.LocationEntry;
import com.beldaza.reader.core.model.SimpleLocation;
import com.beldaza.reader.core.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    Adds the node and node offset to the JSON of entries anchored to a node
 */
abstract public class NodeAnnotationCodec extends AnnotationCodec {
    
    public NodeAnnotationCodec(Context context) {
        super(context);
    }

    @Override
    protected void restoreEntry(LocationEntry bookmark, JSONObject jsonBookmark, 
        int chapterIndex, long time) throws JSONException {
        String node = JsonUtil.getStringOrNull(jsonBookmark, "node");
        // nodeOffset is a required integer, so a missing one fails the entry with JSONException.
        int offset = jsonBookmark.getInt("nodeOffset");
        restoreNodeEntry((SimpleLocation) bookmark, jsonBookmark, chapterIndex, time, node, offset);
    }

    abstract protected void restoreNodeEntry(SimpleLocation bookmark, JSONObject jsonBookmark, 
        int chapterIndex, long time,
        String node, int nodeOffset) throws JSONException;

    @Override
    public void writeChapterAndTime(LocationEntry bookmark, JSONObject jsonBookmark) throws JSONException {
        super.writeChapterAndTime(bookmark, jsonBookmark);

        // The location's title is stored as node and its index as nodeOffset, the pair that
        // restoreEntry reads back.
        String node = ((SimpleLocation) bookmark).getTitle();
        int offset = ((SimpleLocation) bookmark).getIndex();

        JsonUtil.putObject(jsonBookmark, "node", node, true);
        JsonUtil.putInt(jsonBookmark, "nodeOffset", offset);
    }
}
