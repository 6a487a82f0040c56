/*
 * Maps the R.string ids used by the PDF viewer: its analytics screen name, two orientation timing
 * labels, a licence text and setting keys. The brightness, reading-mode and column-mode fields
 * point to the same resources as the EPUB viewer's StringIds, so both viewers resolve the same key
 * strings for those settings.
 */
package com.beldaza.reader.viewers.pdfviewer;

import com.beldaza.reader.R;

/**
 * String resource identifiers.
 */
public final class StringIds {

    public static final int analytics_screen_reader_pdf_main = R.string.analytics_screen_reader_pdf_main;
    public static final int analytics_user_timing_app_orientation_landscape = R.string.analytics_user_timing_app_orientation_landscape;
    public static final int analytics_user_timing_app_orientation_portrait = R.string.analytics_user_timing_app_orientation_portrait;
    public static final int pdf_license = R.string.pdf_license;
    public static final int pref_key_brightness_float = R.string.pref_key_brightness_float;
    public static final int pref_key_reading_mode_beige_string = R.string.pref_key_reading_mode_beige_string;
    public static final int pref_key_reading_mode_day_string = R.string.pref_key_reading_mode_day_string;
    public static final int pref_key_reading_mode_night_string = R.string.pref_key_reading_mode_night_string;
    /**
     * Keys used only on the PDF side: a link to more settings and the orientation lock.
     */
    public static final int pref_key_see_more_settings = R.string.pref_key_see_more_settings;
    public static final int pref_key_screen_category_orientation_blocked_boolean = R.string.pref_key_screen_category_orientation_blocked_boolean;
    public static final int pref_key_text_category_column_mode_boolean = R.string.pref_key_text_category_column_mode_boolean;

}
