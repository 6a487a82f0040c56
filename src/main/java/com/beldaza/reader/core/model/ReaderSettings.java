/*
 * Reading colour modes. Each has a key, a CSS background colour and an Android colour resource.
 * getDefault picks DAY.
 */
package com.beldaza.reader.core.model;

import com.beldaza.reader.core.R;

public enum ReaderSettings {
    /**
     * DAY has a null background colour, so callers must allow for null.
     */
    DAY("day", null), NIGHT("night", "black"), GRAY("gray", "#AAAAAA"), BEIGE("beige", "#f1ebde");

    private String key;
    private String backgroundColor;

    ReaderSettings(String key, String backgroundColor) {
        this.key = key;
        this.backgroundColor = backgroundColor;
    }

    public String getKey() {
        return key;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getColorResource() {
        // Matches by key. The four keys differ, so each constant gets its own colour, and the day
        // colour is the fallback.
        if (key.equals(DAY.getKey())) {
            return R.color.day_reading_mode_color;
        } else if (key.equals(NIGHT.getKey())) {
            return R.color.night_reading_mode_color;
        } else if (key.equals(GRAY.getKey())) {
            return R.color.gray_reading_mode_color;
        } else if (key.equals(BEIGE.getKey())) {
            return R.color.beige_reading_mode_color;
        }

        return R.color.day_reading_mode_color;
    }

    public static ReaderSettings getDefault() {
        return DAY;
    }
}
