/*
 * Holder for update server data that never changes after construction. The constructor copies each
 * release note out of the JSON array into a list, and the getters return the stored values as they
 * are.
 */
package com.beldaza.reader.update;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * What the update server tells about the newest version: its number, the oldest app version that
 * may still run, the oldest Android SDK it needs, a message and the release notes.
 */
public class UpdateInfo {
    private final String newReleaseVersion;
    private final String minAppVersion;
    private final int minOsVersion;
    private final String message;
    private final ArrayList<String> releaseNotes = new ArrayList<>();

    public UpdateInfo(String newReleaseVersion, String minAppVersion, int minOsVersion, String message, JSONArray releaseNotes) {
        this.newReleaseVersion = newReleaseVersion;
        this.minAppVersion = minAppVersion;
        this.minOsVersion = minOsVersion;
        this.message = message;
        // optString converts each entry to text instead of throwing on entries that are not
        // strings, and the array order is kept.
        for (int i = 0; i < releaseNotes.length(); i++) {
            this.releaseNotes.add(releaseNotes.optString(i));
        }
    }

    public String getNewReleaseVersion() {
        return newReleaseVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public int getMinOsVersion() {
        return minOsVersion;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list itself, so a caller that adds to it changes this object's notes.
     */
    public ArrayList<String> getReleaseNotes() {
        return releaseNotes;
    }
}
