/*
 * Pairs a search suggestion's kind with its value. getLabel turns the kind into a localized label
 * through a static map of string resources. The map has keys only for "unknown", "title" and
 * "author", and any other kind falls back to the "unknown" label.
 */
package com.beldaza.reader.core.model;

import android.content.Context;
import android.content.res.Resources;

import com.beldaza.reader.core.R;

import java.util.HashMap;
import java.util.Map;

public class SearchSuggestion {

    private static final Map stringResources;

    static {
        stringResources = new HashMap();
        // The resource ids are boxed to Integer, and getLabel unboxes them.
        stringResources.put("unknown", R.string.shop_suggestion_unknown);
        stringResources.put("title", R.string.shop_suggestion_title);
        stringResources.put("author", R.string.shop_suggestion_author);
    }

    private String kind;
    private String value;

    public SearchSuggestion(String kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public String getKind() {
        return kind;
    }

    public String getLabel(Context context) {
        Resources rs = context.getResources();

        String label;

        // A null or unlisted kind fails containsKey and gets the "unknown" label.
        if (stringResources.containsKey(getKind())) {
            int resource = ((Integer) stringResources.get(getKind())).intValue();
            label = rs.getString(resource);
        } else {
            int resource = ((Integer) stringResources.get("unknown")).intValue();
            label = rs.getString(resource);
        }

        return label;

    }

    public String getValue() {
        return value;
    }


}
