/*
 * Maps layout names to integer ids, one public static final int per layout, with values that rise
 * by one in declaration order from 2130903040 to 2130903143. Most fields get their value inline
 * and are compile-time constants. The rest are blank finals that the static initializer assigns
 * when the class is first initialized. Reading those fields therefore loads this class at runtime
 * instead of copying a literal into the calling code.
 */
package com.beldaza.reader;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    /**
     * An inline value makes the field a constant variable. Java copies it into every class that
     * reads it, so code using the old value keeps it until that code is recompiled. Such fields
     * can also serve as switch case labels.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * This is a blank final, so it is not a constant variable and cannot be a switch case label.
     * It must be assigned exactly once in the static block, or the class does not compile. Its
     * value, 2130903065, falls between abc_select_dialog_material (2130903064) and
     * activity_base_viewer (2130903067).
     */
    public static final int activity_appversionchecker;
    public static final int activity_appversionchecker_details;
    public static final int activity_base_viewer = 2130903067;
    public static final int activity_base_viewer_search_bar = 2130903068;
    public static final int activity_epub = 2130903069;
    /**
     * activity_help through activity_main_app take 2130903070 to 2130903074 in the static block.
     * This keeps the run unbroken between activity_epub (2130903069) and activity_pdfviewer
     * (2130903075).
     */
    public static final int activity_help;
    public static final int activity_help_listview_header;
    public static final int activity_help_listview_item;
    public static final int activity_login;
    public static final int activity_main_app;
    public static final int activity_pdfviewer = 2130903075;
    public static final int activity_ratings;
    public static final int bottom_bar_view = 2130903077;
    public static final int dialog_feedback = 2130903078;
    public static final int dialog_rating = 2130903079;
    public static final int epubr_note = 2130903080;
    public static final int epubr_viewer_bottombar = 2130903081;
    public static final int expandable_info_padded_view = 2130903082;
    public static final int expandable_info_view = 2130903083;
    public static final int expandable_textview = 2130903084;
    public static final int fragment_configuration = 2130903085;
    public static final int fragment_help_detail;
    public static final int fragment_home;
    public static final int fragment_home_reading_book;
    /**
     * This field keeps an inline value, 2130903089, while the fields on each side are blank
     * finals. It still sits in sequence between fragment_home_reading_book (2130903088) and
     * fragment_home_store_recommendation_item (2130903090).
     */
    public static final int fragment_home_reading_empty = 2130903089;
    public static final int fragment_home_store_recommendation_item;
    public static final int fragment_home_store_recommendations;
    public static final int fragment_library;
    public static final int fragment_library_book_details;
    public static final int fragment_library_books;
    public static final int fragment_library_gridview_item;
    public static final int fragment_library_listview_item;
    public static final int fragment_library_loading_layout = 2130903097;
    public static final int fragment_library_no_books_layout = 2130903098;
    public static final int fragment_navigation_drawer;
    public static final int fragment_navigation_drawer_listview_item;
    public static final int fragment_store;
    public static final int fragment_store_book_details;
    public static final int fragment_store_book_details_host;
    public static final int fragment_store_category_listview_item;
    public static final int fragment_store_category_tab = 2130903105;
    public static final int fragment_store_configure_payment;
    public static final int fragment_store_gridview_item;
    public static final int fragment_store_gridview_premium_item;
    public static final int fragment_store_layout_display;
    public static final int fragment_store_layout_display_item;
    public static final int fragment_store_payment_process;
    public static final int fragment_store_search = 2130903112;
    public static final int fragment_store_search_bar = 2130903113;
    public static final int fragment_store_search_results;
    /**
     * The fields before and after fragment_store_search_results (2130903114) are inline. Only that
     * one field in this group is deferred to the static block.
     */
    public static final int fragment_store_search_results_no_books_found = 2130903115;
    public static final int fragment_store_search_results_sort_adapter_item = 2130903116;
    public static final int fragment_store_search_results_spinner_dropdown = 2130903117;
    public static final int fragment_viewer_chapter_index = 2130903118;
    public static final int fragment_viewer_data = 2130903119;
    public static final int fragment_viewer_metadata = 2130903120;
    public static final int fragment_viewer_metadata_header_item = 2130903121;
    public static final int fragment_viewer_metadata_listview_item = 2130903122;
    public static final int fragment_viewer_metadata_row_item = 2130903123;
    public static final int fragment_viewer_search = 2130903124;
    public static final int fragment_viewer_search_metadata_row_item = 2130903125;
    public static final int library_web = 2130903126;
    public static final int note_dialog = 2130903127;
    public static final int notification_media_action = 2130903128;
    public static final int notification_media_cancel_action = 2130903129;
    public static final int notification_template_big_media = 2130903130;
    public static final int notification_template_big_media_narrow = 2130903131;
    public static final int notification_template_lines = 2130903132;
    public static final int notification_template_media = 2130903133;
    public static final int notification_template_part_chronometer = 2130903134;
    public static final int notification_template_part_time = 2130903135;
    /**
     * pref_item_layout gets 2130903136 in the static block, which fills the gap between
     * notification_template_part_time (2130903135) and quick_settings_action_provider
     * (2130903137).
     */
    public static final int pref_item_layout;
    public static final int quick_settings_action_provider = 2130903137;
    public static final int select_dialog_item_material = 2130903138;
    public static final int select_dialog_multichoice_material = 2130903139;
    public static final int select_dialog_singlechoice_material = 2130903140;
    public static final int settings_toolbar = 2130903141;
    public static final int shop_view_new;
    /**
     * This is the highest value in the class. No two fields here share a value, and a new field
     * has to keep it that way, or two names would resolve to the same layout.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903143;

    static {
        // Java runs these assignments once, in order, the first time LayoutIds is initialized.
        // Each one must target a blank final declared above, and each of those must appear exactly
        // once. A missing or repeated assignment is a compile error.
        activity_appversionchecker = 2130903065;
        activity_appversionchecker_details = 2130903066;
        activity_help = 2130903070;
        activity_help_listview_header = 2130903071;
        activity_help_listview_item = 2130903072;
        activity_login = 2130903073;
        activity_main_app = 2130903074;
        activity_ratings = 2130903076;
        fragment_help_detail = 2130903086;
        fragment_home = 2130903087;
        fragment_home_reading_book = 2130903088;
        fragment_home_store_recommendation_item = 2130903090;
        fragment_home_store_recommendations = 2130903091;
        fragment_library = 2130903092;
        fragment_library_book_details = 2130903093;
        fragment_library_books = 2130903094;
        fragment_library_gridview_item = 2130903095;
        fragment_library_listview_item = 2130903096;
        fragment_navigation_drawer = 2130903099;
        fragment_navigation_drawer_listview_item = 2130903100;
        fragment_store = 2130903101;
        fragment_store_book_details = 2130903102;
        fragment_store_book_details_host = 2130903103;
        fragment_store_category_listview_item = 2130903104;
        fragment_store_configure_payment = 2130903106;
        fragment_store_gridview_item = 2130903107;
        fragment_store_gridview_premium_item = 2130903108;
        fragment_store_layout_display = 2130903109;
        fragment_store_layout_display_item = 2130903110;
        fragment_store_payment_process = 2130903111;
        fragment_store_search_results = 2130903114;
        pref_item_layout = 2130903136;
        // This is the last blank final to be assigned. After this statement every field in the
        // class holds its value.
        shop_view_new = 2130903142;
    }

}
