/*
 * Converts PageRecord objects to and from the JSON used both in the tracker files and in the
 * upload. Both directions share the same key names, so a change to a key must be made in toJson
 * and fromJson together.
 */
package com.beldaza.reader.viewers.pdfviewer.tracking;

import java.util.ArrayList;
import java.util.List;

import com.beldaza.readingstats.PageRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordJson {

    public static JSONObject toJson(PageRecord r) {
        try {
            JSONObject o = new JSONObject();
            // The page number is stored under readingProgress and the page range under
            // readingRange.
            o.put("timestamp", r.getTimestamp());
            o.put("readingProgress", r.getPageNumber());
            o.put("readingRange", r.getPageRange());
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only when a put fails.
        return null;
    }

    public static PageRecord fromJson(JSONObject o) {
        try {
            PageRecord r = new PageRecord();
            r.setTimestamp(o.getLong("timestamp"));
            // The page number is read back as a double.
            r.setPageNumber(o.getDouble("readingProgress"));
            r.setPageRange(o.getString("readingRange"));
            return r;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when a key is missing or holds the wrong type.
        return null;
    }

    public static JSONArray toJsonArray(List<PageRecord> l) {
        JSONArray jl = new JSONArray();
        for (PageRecord r : l) {
            jl.put(toJson(r));
        }
        return jl;
    }

    public static List<PageRecord> fromJsonArray(JSONArray jl) {
        List<PageRecord> l = new ArrayList<>(jl.length());
        // An element that is not an object is skipped, so the list can be shorter than the array.
        for (int i = 0; i < jl.length(); i++) {
            try {
                l.add(fromJson(jl.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return l;

    }
}
