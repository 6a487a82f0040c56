/*
 * Holds a rating, an optional comment and a last-update time, built either from a bare number or
 * from a JSON object with rating, comment and lastUpdated fields.
 */
package com.beldaza.reader.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import static com.beldaza.reader.core.util.JsonUtil.getIntOrDefault;
import static com.beldaza.reader.core.util.JsonUtil.getStringOrNull;

public class BookRating {

    /**
     * A rating of 1 is kept only by the no-argument constructor; the JSON constructor replaces it.
     */
    private int rating = 1;
    private String comment;
    private Date lastUpdated = new Date();

    public BookRating() {}

    public BookRating(int rating) {
        this();
        this.rating = rating;
    }

    public BookRating(JSONObject json) {
        this();
        try {
            // -1 is the fallback passed for a missing rating, so a JSON-built rating can be -1
            // rather than the field's initial 1.
            rating = getIntOrDefault(json, "rating", -1);
            comment = getStringOrNull(json, "comment");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String lastUpdatedText = getStringOrNull(json, "lastUpdated");
            // If parsing fails, the exception is printed, lastUpdated keeps the construction time,
            // and rating and comment keep the values already read.
            if (lastUpdatedText != null) {
                lastUpdated = format.parse(lastUpdatedText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public int getRating() {
        return rating;
    }
}
