/*
 * Holds a named facet's total count and its per-term counts, read from a JSON object with
 * totalCount and terms fields, and keeps the terms in insertion order. sortedTerms reorders a copy
 * of the entries with a TermEntryComparator picked by a criteria string. nonZeroTerms filters that
 * result down to terms with positive counts, and terms() gives that filtered view unsorted.
 */
package com.beldaza.reader.core.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermCounts implements Serializable {

    private String name = "";
    private int totalCount = 0;
    /**
     * Keys are term strings and values are Integer counts; nonZeroTerms relies on those types when
     * it casts.
     */
    private LinkedHashMap terms = new LinkedHashMap();

    public TermCounts() {}

    public TermCounts(String name, JSONObject json) {
        this();
        this.name = name;

        try {
            // A missing totalCount or terms object, or a non-integer term value, prints the
            // JSONException and leaves whatever was read before it, so the loop can stop partway.
            this.totalCount = json.getInt("totalCount");
            JSONObject jsonTerms = json.getJSONObject("terms");

            Iterator<String> iterator = jsonTerms.keys();
            while(iterator.hasNext()) {
                String currentKey = iterator.next();
                this.terms.put(currentKey, jsonTerms.getInt(currentKey));
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public LinkedHashMap sortedTerms(String criteria) {
        List list = new LinkedList(terms.entrySet());
        LinkedHashMap result = new LinkedHashMap();

        if(criteria != null) {
            // Sorting works on a list copy of the entries, and the result map is refilled in
            // sorted order so that its iteration follows the sort.
            Collections.sort(list, createComparator(criteria));

            for (Object anList : list) {
                Map.Entry entry = (Map.Entry) anList;
                result.put(entry.getKey(), entry.getValue());
            }
        } else {
            // Without criteria the internal map itself is returned rather than a new one.
            result = terms;
        }

        return result;
    }

    public LinkedHashMap terms() {
        return nonZeroTerms(null);
    }

    public LinkedHashMap nonZeroTerms(String criteria) {
        LinkedHashMap unsorted = sortedTerms(criteria);
        LinkedHashMap result = new LinkedHashMap();
        for (Object obj : unsorted.keySet()) {
            String key = (String) obj;
            int value = (Integer) unsorted.get(key);
            // Zero and negative counts are dropped; for example, terms {a=3, b=0} give {a=3}.
            if (value > 0) {
                result.put(key, value);
            }
        }
        return result;
    }

    private Comparator createComparator(String criteria) {
        return new TermEntryComparator(this, criteria);
    }
}
