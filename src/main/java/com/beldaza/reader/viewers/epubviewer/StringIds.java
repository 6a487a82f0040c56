/*
 * Gathers the R.string ids the EPUB viewer uses under one class, so viewer code names them through
 * StringIds instead of R. They fall into analytics event and screen names, button and label texts,
 * a network error text, and the keys of the reading settings. Each field only copies the matching
 * R.string id under the same name, so a renamed or removed resource breaks the build here first.
 */
package com.beldaza.reader.viewers.epubviewer;

import com.beldaza.reader.R;

/**
 * String resource identifiers.
 */
public final class StringIds {

    /**
     * Analytics event names for the reader and for its highlights and notes screen, including
     * deleting a highlight and deleting a note.
     */
    public static final int analytics_event_reader = R.string.analytics_event_reader;
    public static final int analytics_event_reader_highlights_and_notes = R.string.analytics_event_reader_highlights_and_notes;
    public static final int analytics_event_reader_highlights_and_notes_delete_highlight = R.string.analytics_event_reader_highlights_and_notes_delete_highlight;
    public static final int analytics_event_reader_highlights_and_notes_delete_note = R.string.analytics_event_reader_highlights_and_notes_delete_note;
    /**
     * Analytics screen names for the note editor, the main EPUB screen and the fixed-layout
     * screen.
     */
    public static final int analytics_screen_reader_epub_edit_note = R.string.analytics_screen_reader_epub_edit_note;
    public static final int analytics_screen_reader_epub_main = R.string.analytics_screen_reader_epub_main;
    public static final int analytics_screen_reader_fixedlayout_main = R.string.analytics_screen_reader_fixedlayout_main;
    /**
     * Plain texts for dialog buttons, the note label and the error shown without a network.
     */
    public static final int cancel = R.string.cancel;
    public static final int delete_action = R.string.delete_action;
    public static final int error_no_network = R.string.error_no_network;
    public static final int note = R.string.note;
    /**
     * EpubActivity.initViews uses all fourteen of these keys, through 35. Each one is resolved
     * with getString and stored as true in its preferences bundle, so a key added here is not
     * picked up there unless the keys array is changed too.
     */
    public static final int pref_key_brightness_float = R.string.pref_key_brightness_float;
    public static final int pref_key_font_size_int = R.string.pref_key_font_size_int;
    public static final int pref_key_font_type_string = R.string.pref_key_font_type_string;
    public static final int pref_key_reading_info_category_book_title_boolean = R.string.pref_key_reading_info_category_book_title_boolean;
    public static final int pref_key_reading_info_category_pages_until_end_chapter_boolean = R.string.pref_key_reading_info_category_pages_until_end_chapter_boolean;
    public static final int pref_key_reading_info_category_percentage_boolean = R.string.pref_key_reading_info_category_percentage_boolean;
    public static final int pref_key_reading_mode_beige_string = R.string.pref_key_reading_mode_beige_string;
    public static final int pref_key_reading_mode_day_string = R.string.pref_key_reading_mode_day_string;
    public static final int pref_key_reading_mode_night_string = R.string.pref_key_reading_mode_night_string;
    public static final int pref_key_screen_category_page_transition_string = R.string.pref_key_screen_category_page_transition_string;
    public static final int pref_key_text_category_alignment_string = R.string.pref_key_text_category_alignment_string;
    public static final int pref_key_text_category_column_mode_boolean = R.string.pref_key_text_category_column_mode_boolean;
    public static final int pref_key_text_category_line_spacing_string = R.string.pref_key_text_category_line_spacing_string;
    public static final int pref_key_text_category_margins_string = R.string.pref_key_text_category_margins_string;
    public static final int save_action = R.string.save_action;

}
