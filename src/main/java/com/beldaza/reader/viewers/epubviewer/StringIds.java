package com.beldaza.reader.viewers.epubviewer;

import com.beldaza.reader.R;

/**
 * String resource identifiers.
 */
public final class StringIds {

    public static final int analytics_event_reader = R.string.analytics_event_reader;
    public static final int analytics_event_reader_highlights_and_notes = R.string.analytics_event_reader_highlights_and_notes;
    public static final int analytics_event_reader_highlights_and_notes_delete_highlight = R.string.analytics_event_reader_highlights_and_notes_delete_highlight;
    public static final int analytics_event_reader_highlights_and_notes_delete_note = R.string.analytics_event_reader_highlights_and_notes_delete_note;
    public static final int analytics_screen_reader_epub_edit_note = R.string.analytics_screen_reader_epub_edit_note;
    public static final int analytics_screen_reader_epub_main = R.string.analytics_screen_reader_epub_main;
    public static final int analytics_screen_reader_fixedlayout_main = R.string.analytics_screen_reader_fixedlayout_main;
    public static final int cancel = R.string.cancel;
    public static final int delete_action = R.string.delete_action;
    public static final int error_no_network = R.string.error_no_network;
    public static final int note = R.string.note;
    public static final int save_action = R.string.save_action;

}
