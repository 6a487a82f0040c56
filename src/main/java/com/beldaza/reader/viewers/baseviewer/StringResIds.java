package com.beldaza.reader.viewers.baseviewer;

import com.beldaza.reader.R;

/**
 * String resource identifiers.
 */
public final class StringResIds {

    public static final int analytics_event_reader = R.string.analytics_event_reader;
    public static final int analytics_event_reader_back_button = R.string.analytics_event_reader_back_button;
    public static final int analytics_event_reader_change_step = R.string.analytics_event_reader_change_step;
    public static final int analytics_event_reader_change_step_next = R.string.analytics_event_reader_change_step_next;
    public static final int analytics_event_reader_change_step_previous = R.string.analytics_event_reader_change_step_previous;
    public static final int analytics_event_reader_change_step_slider = R.string.analytics_event_reader_change_step_slider;
    public static final int analytics_event_reader_open_chapter = R.string.analytics_event_reader_open_chapter;
    public static final int analytics_event_reader_open_chapter_from_toc = R.string.analytics_event_reader_open_chapter_from_toc;
    public static final int analytics_event_reader_settings = R.string.analytics_event_reader_settings;
    public static final int analytics_event_reader_settings_change_brightness = R.string.analytics_event_reader_settings_change_brightness;
    public static final int analytics_event_reader_settings_font_family = R.string.analytics_event_reader_settings_font_family;
    public static final int analytics_event_reader_settings_font_size = R.string.analytics_event_reader_settings_font_size;
    public static final int analytics_event_reader_settings_number_of_columns = R.string.analytics_event_reader_settings_number_of_columns;
    public static final int analytics_event_reader_settings_number_of_columns_one = R.string.analytics_event_reader_settings_number_of_columns_one;
    public static final int analytics_event_reader_settings_number_of_columns_two = R.string.analytics_event_reader_settings_number_of_columns_two;
    public static final int analytics_event_reader_settings_orientation = R.string.analytics_event_reader_settings_orientation;
    public static final int analytics_event_reader_settings_orientation_auto = R.string.analytics_event_reader_settings_orientation_auto;
    public static final int analytics_event_reader_settings_orientation_landscape = R.string.analytics_event_reader_settings_orientation_landscape;
    public static final int analytics_event_reader_settings_orientation_portrait = R.string.analytics_event_reader_settings_orientation_portrait;
    public static final int analytics_event_reader_settings_viewer_mode = R.string.analytics_event_reader_settings_viewer_mode;
    public static final int analytics_event_reader_settings_viewer_mode_day = R.string.analytics_event_reader_settings_viewer_mode_day;
    public static final int analytics_event_reader_settings_viewer_mode_night = R.string.analytics_event_reader_settings_viewer_mode_night;
    public static final int analytics_event_reader_settings_viewer_mode_sepia = R.string.analytics_event_reader_settings_viewer_mode_sepia;
    public static final int analytics_event_reader_show_toolbars = R.string.analytics_event_reader_show_toolbars;
    public static final int analytics_screen_reader_epub_main = R.string.analytics_screen_reader_epub_main;
    public static final int analytics_screen_reader_epub_search = R.string.analytics_screen_reader_epub_search;
    public static final int analytics_screen_reader_epub_settings_expanded = R.string.analytics_screen_reader_epub_settings_expanded;
    public static final int analytics_screen_reader_epub_settings_quick = R.string.analytics_screen_reader_epub_settings_quick;
    public static final int analytics_screen_reader_epub_toc = R.string.analytics_screen_reader_epub_toc;
    public static final int analytics_screen_reader_fixedlayout_main = R.string.analytics_screen_reader_fixedlayout_main;
    public static final int analytics_screen_reader_pdf_main = R.string.analytics_screen_reader_pdf_main;
    public static final int analytics_user_timing_app_orientation_landscape = R.string.analytics_user_timing_app_orientation_landscape;
    public static final int analytics_user_timing_app_orientation_portrait = R.string.analytics_user_timing_app_orientation_portrait;
    public static final int dialog_book_downloaded_cancel = R.string.dialog_book_downloaded_cancel;
    public static final int dialog_book_downloaded_description = R.string.dialog_book_downloaded_description;
    public static final int dialog_book_downloaded_ok = R.string.dialog_book_downloaded_ok;
    public static final int dialog_book_downloaded_title = R.string.dialog_book_downloaded_title;
    public static final int fragment_search_results_results_for = R.string.fragment_search_results_results_for;
    public static final int fragment_viewer_chapter_index_notitle = R.string.fragment_viewer_chapter_index_notitle;
    public static final int fragment_viewer_data_tab_bookmarks = R.string.fragment_viewer_data_tab_bookmarks;
    public static final int fragment_viewer_data_tab_chapter_index = R.string.fragment_viewer_data_tab_chapter_index;
    public static final int fragment_viewer_data_tab_metadata = R.string.fragment_viewer_data_tab_metadata;
    public static final int fragment_viewer_metadata_bookmark = R.string.fragment_viewer_metadata_bookmark;
    public static final int fragment_viewer_metadata_default_dateformat = R.string.fragment_viewer_metadata_default_dateformat;
    public static final int fragment_viewer_metadata_no_bookmarks_description = R.string.fragment_viewer_metadata_no_bookmarks_description;
    public static final int fragment_viewer_metadata_no_bookmarks_text = R.string.fragment_viewer_metadata_no_bookmarks_text;
    public static final int pages_finish_book_medium = R.string.pages_finish_book_medium;
    public static final int pref_key_brightness_float = R.string.pref_key_brightness_float;
    public static final int pref_key_font_size_int = R.string.pref_key_font_size_int;
    public static final int pref_key_font_type_string = R.string.pref_key_font_type_string;
    public static final int pref_key_reading_info_category_book_title_boolean = R.string.pref_key_reading_info_category_book_title_boolean;
    public static final int pref_key_reading_info_category_pages_until_end_chapter_boolean = R.string.pref_key_reading_info_category_pages_until_end_chapter_boolean;
    public static final int pref_key_reading_info_category_percentage_boolean = R.string.pref_key_reading_info_category_percentage_boolean;
    public static final int pref_key_reading_mode_beige_string = R.string.pref_key_reading_mode_beige_string;
    public static final int pref_key_reading_mode_day_string = R.string.pref_key_reading_mode_day_string;
    public static final int pref_key_reading_mode_night_string = R.string.pref_key_reading_mode_night_string;
    public static final int pref_key_reading_mode_string = R.string.pref_key_reading_mode_string;
    public static final int pref_key_screen_category_orientation_blocked_boolean = R.string.pref_key_screen_category_orientation_blocked_boolean;
    public static final int pref_key_screen_category_orientation_string = R.string.pref_key_screen_category_orientation_string;
    public static final int pref_key_screen_category_page_transition_string = R.string.pref_key_screen_category_page_transition_string;
    public static final int pref_key_see_more_settings = R.string.pref_key_see_more_settings;
    public static final int pref_key_text_category_alignment_string = R.string.pref_key_text_category_alignment_string;
    public static final int pref_key_text_category_column_mode_boolean = R.string.pref_key_text_category_column_mode_boolean;
    public static final int pref_key_text_category_line_spacing_string = R.string.pref_key_text_category_line_spacing_string;
    public static final int pref_key_text_category_margins_string = R.string.pref_key_text_category_margins_string;
    public static final int read = R.string.read;
    public static final int setting_font_type_values_sans = R.string.setting_font_type_values_sans;
    public static final int setting_reading_information_category = R.string.setting_reading_information_category;
    public static final int setting_reading_mode_values_beige = R.string.setting_reading_mode_values_beige;
    public static final int setting_reading_mode_values_day = R.string.setting_reading_mode_values_day;
    public static final int setting_reading_mode_values_night = R.string.setting_reading_mode_values_night;
    public static final int setting_screen_category = R.string.setting_screen_category;
    public static final int setting_screen_category_orientation_value_auto = R.string.setting_screen_category_orientation_value_auto;
    public static final int setting_screen_category_orientation_value_landscape = R.string.setting_screen_category_orientation_value_landscape;
    public static final int setting_screen_category_orientation_value_portrait = R.string.setting_screen_category_orientation_value_portrait;
    public static final int setting_screen_category_page_transition_value_none = R.string.setting_screen_category_page_transition_value_none;
    public static final int setting_text_category = R.string.setting_text_category;
    public static final int untitled = R.string.untitled;

}
