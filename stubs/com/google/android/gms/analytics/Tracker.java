/*
 * Stand-in for the analytics SDK's tracker (no registry serves the SDK). It sends nothing: it
 * keeps the values set on it and records every hit it is sent, in memory and in the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * The real tracker dispatches hits to the analytics service; this stub only stores and logs
     * them.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(values);
        sent.putAll(hit);
        synchronized (hits) {
            hits.add(sent);
        }
        Log.d("Analytics", sent.toString());
    }

    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
