/*
 * Re-exports drawable identifiers from this package's R as plain int constants.
 */
package com.beldaza.reader.core;

/**
 * Drawable resource identifiers.
 */
public final class DrawableResources {

    /**
     * The bookmark icons come in on and off pairs for each of the beige, day and night modes, so a
     * caller picks one by mode and by on or off state.
     */
    public static final int epubr_viewer_bookmark_beige_mode_off = R.drawable.epubr_viewer_bookmark_beige_mode_off;
    public static final int epubr_viewer_bookmark_beige_mode_on = R.drawable.epubr_viewer_bookmark_beige_mode_on;
    public static final int epubr_viewer_bookmark_day_mode_off = R.drawable.epubr_viewer_bookmark_day_mode_off;
    public static final int epubr_viewer_bookmark_day_mode_on = R.drawable.epubr_viewer_bookmark_day_mode_on;
    public static final int epubr_viewer_bookmark_night_mode_off = R.drawable.epubr_viewer_bookmark_night_mode_off;
    public static final int epubr_viewer_bookmark_night_mode_on = R.drawable.epubr_viewer_bookmark_night_mode_on;
    public static final int ic_launcher = R.drawable.ic_launcher;

}
