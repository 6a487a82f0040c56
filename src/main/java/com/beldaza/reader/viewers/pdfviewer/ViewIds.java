/*
 * Holds view resource ids as public int constants, listed alphabetically by name; nothing is
 * computed beyond class initialization. Most fields have literal initializers, so they are
 * compile-time constants copied into every class that reads them, and a changed value reaches
 * those callers only after they are recompiled. Three activity_viewer_ fields are blank finals
 * assigned in the static block at the end. Reading them is an ordinary static read that triggers
 * initialization of this class, and they cannot be used as switch case labels. The
 * SuppressWarnings annotation is discarded by the compiler and changes nothing at run time.
 */
package com.beldaza.reader.viewers.pdfviewer;

/**
 * View resource ids.
 */
@SuppressWarnings("WeakerAccess")
public final class ViewIds {

    /**
     * Because the listing is alphabetical, neighbouring fields rarely hold neighbouring values.
     * For example, action0 is 2131624330 while the next field, action_bar, is 2131624009. Do not
     * assume any ordering by value when adding or searching for an id.
     */
    public static final int action0 = 2131624330;
    public static final int action_bar = 2131624009;
    /**
     * At 2131623936 this is the lowest value in the class. Values close to it, such as
     * action_bar_spinner at 2131623937 and home at 2131623940, are spread through the listing
     * under unrelated names.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624008;
    public static final int action_bar_root = 2131624004;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131623978;
    public static final int action_bar_title = 2131623977;
    public static final int action_context_bar = 2131624010;
    public static final int action_divider = 2131624334;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624006;
    public static final int action_mode_bar_stub = 2131624005;
    public static final int action_mode_close_button = 2131623979;
    /**
     * Name order and value order differ here. book_metadata is 2131624370 and is listed before
     * book_search at 2131624369, with book_settings following at 2131624371.
     */
    public static final int activity_baseviewer_menu_book_metadata = 2131624370;
    public static final int activity_baseviewer_menu_book_search = 2131624369;
    public static final int activity_baseviewer_menu_book_settings = 2131624371;
    public static final int activity_chooser_view_content = 2131623980;
    public static final int activity_epub_reader_fragments_container = 2131624055;
    public static final int activity_epub_sample_tag_relativelayout = 2131624056;
    public static final int activity_epup_bottom_progress_bar = 2131624053;
    /**
     * Blank final, like activity_viewer_container and activity_viewer_loading_book_progress_bar,
     * which also lack an initializer. Its value 2131624039 comes from the static block at the end
     * of the class. Unlike the surrounding fields, it is not a constant expression and cannot be a
     * case label in a switch over view ids.
     */
    public static final int activity_viewer_bottom_bar;
    public static final int activity_viewer_container;
    public static final int activity_viewer_fragments_container = 2131624041;
    /**
     * Third blank final of the group, set to 2131624040 in the static block. Together with
     * activity_viewer_bottom_bar at 2131624039, it sits just below
     * activity_viewer_fragments_container at 2131624041.
     */
    public static final int activity_viewer_loading_book_progress_bar;
    /**
     * The activity_viewer_reading_info_ ids form a consecutive run. It starts at 2131624034 for
     * title and ends at 2131624038 for text_remaining_pages. progress_bar is 2131624035, second in
     * value, although it sorts first by name.
     */
    public static final int activity_viewer_reading_info_progress_bar = 2131624035;
    public static final int activity_viewer_reading_info_text_container = 2131624036;
    public static final int activity_viewer_reading_info_text_percentage_read = 2131624037;
    public static final int activity_viewer_reading_info_text_remaining_pages = 2131624038;
    public static final int activity_viewer_reading_info_title = 2131624034;
    /**
     * Short names such as always, auto, end and none share one field namespace with the long ones.
     * A new field must not reuse any name already declared here, or the class will not compile.
     */
    public static final int adjust_height = 2131623963;
    public static final int adjust_width = 2131623964;
    public static final int alertTitle = 2131623992;
    public static final int always = 2131623965;
    public static final int auto = 2131623973;
    public static final int back_button = 2131624076;
    public static final int beginning = 2131623960;
    public static final int buttonPanel = 2131623987;
    public static final int cancel_action = 2131624331;
    public static final int checkbox = 2131624001;
    public static final int chronometer = 2131624337;
    public static final int collapseActionView = 2131623966;
    public static final int contentPanel = 2131623993;
    public static final int custom = 2131623999;
    public static final int customPanel = 2131623998;
    public static final int dark = 2131623974;
    public static final int decor_content_parent = 2131624007;
    public static final int default_activity_button = 2131623983;
    public static final int dialog_feedback_description = 2131624083;
    public static final int dialog_rating_bar = 2131624084;
    public static final int disableHome = 2131623948;
    public static final int edit_query = 2131624011;
    public static final int end = 2131623961;
    public static final int end_padder = 2131624342;
    /**
     * highlight holds 2131624372 and create_note 2131624373, yet create_note is listed first
     * because of the alphabetical order.
     */
    public static final int epubr_menu_text_selection_create_note = 2131624373;
    public static final int epubr_menu_text_selection_highlight = 2131624372;
    /**
     * The epubr_viewer_ ids lie between 2131624043 for epubr_viewer and 2131624091 for
     * bottombar_page_value. The four webview ids run pagecalc 2131624044, prev 2131624045, next
     * 2131624046 and curr 2131624047. The listing below shows them as curr, next, pagecalc, prev.
     */
    public static final int epubr_viewer = 2131624043;
    public static final int epubr_viewer_bottombar = 2131624085;
    public static final int epubr_viewer_bottombar_page = 2131624089;
    public static final int epubr_viewer_bottombar_page_percent = 2131624090;
    public static final int epubr_viewer_bottombar_page_value = 2131624091;
    public static final int epubr_viewer_bottombar_seek_page = 2131624088;
    public static final int epubr_viewer_bottombar_seek_page_container = 2131624087;
    public static final int epubr_viewer_previous_position_button = 2131624086;
    public static final int epubr_viewer_step_anim_capturelr = 2131624051;
    public static final int epubr_viewer_step_anim_curl = 2131624052;
    public static final int epubr_viewer_step_info_over_webview = 2131624048;
    public static final int epubr_viewer_step_info_over_webview_bookmark = 2131624049;
    public static final int epubr_viewer_step_info_over_webview_wait_chapter_load = 2131624050;
    public static final int epubr_viewer_webview_curr = 2131624047;
    public static final int epubr_viewer_webview_next = 2131624046;
    public static final int epubr_viewer_webview_pagecalc = 2131624044;
    public static final int epubr_viewer_webview_prev = 2131624045;
    public static final int expand_activities_button = 2131623981;
    public static final int expanded_menu = 2131624000;
    /**
     * The 22 fragment_viewer_ ids from here to fragment_viewer_search_results_no_results take
     * every value from 2131624305 to 2131624326 exactly once. For example, chapter_index_listview
     * is 2131624305 and search_metadata_row_item_data is 2131624326. Reusing any of those values
     * for a new field would give two names the same id.
     */
    public static final int fragment_viewer_chapter_index_listview = 2131624305;
    public static final int fragment_viewer_data_bq_reader_tab_strip = 2131624307;
    public static final int fragment_viewer_data_main_container = 2131624309;
    public static final int fragment_viewer_data_root_container = 2131624306;
    public static final int fragment_viewer_data_view_pager = 2131624308;
    public static final int fragment_viewer_metadata_empty = 2131624311;
    public static final int fragment_viewer_metadata_list_view = 2131624310;
    public static final int fragment_viewer_metadata_listview_item_linearlayout = 2131624316;
    public static final int fragment_viewer_metadata_listview_item_textview = 2131624317;
    public static final int fragment_viewer_metadata_no_items_description = 2131624314;
    public static final int fragment_viewer_metadata_no_items_icon = 2131624312;
    public static final int fragment_viewer_metadata_no_items_text = 2131624313;
    public static final int fragment_viewer_metadata_row_item_date = 2131624320;
    public static final int fragment_viewer_metadata_row_item_description = 2131624321;
    public static final int fragment_viewer_metadata_row_item_icon = 2131624318;
    public static final int fragment_viewer_metadata_row_item_title = 2131624315;
    public static final int fragment_viewer_metadata_row_item_title_container = 2131624319;
    public static final int fragment_viewer_search_data_root_container = 2131624322;
    public static final int fragment_viewer_search_metadata_row_item_data = 2131624326;
    public static final int fragment_viewer_search_results_list = 2131624323;
    public static final int fragment_viewer_search_results_list_loading = 2131624325;
    public static final int fragment_viewer_search_results_no_results = 2131624324;
    public static final int fullscreen_content_controls = 2131624054;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623949;
    public static final int icon = 2131623985;
    public static final int icon_only = 2131623970;
    public static final int ifRoom = 2131623967;
    public static final int image = 2131623982;
    public static final int info = 2131624341;
    public static final int light = 2131623975;
    /**
     * line1 at 2131624335 and line3 at 2131624339 belong to a run from action0 at 2131624330 to
     * end_padder at 2131624342. That run is scattered through the listing under names such as
     * time, chronometer, text2, text and info.
     */
    public static final int line1 = 2131624335;
    public static final int line3 = 2131624339;
    public static final int listMode = 2131623945;
    public static final int list_item = 2131623984;
    public static final int main_text = 2131624079;
    public static final int media_actions = 2131624333;
    public static final int middle = 2131623962;
    public static final int multiply = 2131623955;
    public static final int never = 2131623968;
    public static final int none = 2131623950;
    public static final int normal = 2131623946;
    public static final int parentPanel = 2131623989;
    public static final int progress_circular = 2131623941;
    public static final int progress_horizontal = 2131623942;
    public static final int radio = 2131624003;
    public static final int screen = 2131623956;
    public static final int scrollIndicatorDown = 2131623997;
    public static final int scrollIndicatorUp = 2131623994;
    public static final int scrollView = 2131623995;
    /**
     * The search_ ids run from search_bar at 2131624012 to search_voice_btn at 2131624022. The
     * value 2131624020 within that run belongs to submit_area, listed further down.
     * search_view_layout at 2131624042 lies outside the run.
     */
    public static final int search_badge = 2131624013;
    public static final int search_bar = 2131624012;
    public static final int search_button = 2131624014;
    public static final int search_close_btn = 2131624019;
    public static final int search_edit_frame = 2131624015;
    public static final int search_go_btn = 2131624021;
    public static final int search_mag_icon = 2131624016;
    public static final int search_plate = 2131624017;
    public static final int search_src_text = 2131624018;
    public static final int search_view_layout = 2131624042;
    public static final int search_voice_btn = 2131624022;
    public static final int secondary_text = 2131624080;
    public static final int seek_page = 2131624077;
    public static final int select_dialog_listview = 2131624023;
    public static final int shop_view_new_progressbar = 2131624367;
    public static final int shop_view_new_webview = 2131624368;
    public static final int shortcut = 2131624002;
    public static final int showCustom = 2131623951;
    public static final int showHome = 2131623952;
    public static final int showTitle = 2131623953;
    public static final int spacer = 2131623988;
    public static final int split_action_bar = 2131623943;
    public static final int src_atop = 2131623957;
    public static final int src_in = 2131623958;
    public static final int src_over = 2131623959;
    public static final int standard = 2131623971;
    public static final int status_bar_latest_event_content = 2131624332;
    public static final int submit_area = 2131624020;
    public static final int tabMode = 2131623947;
    public static final int text = 2131624340;
    public static final int text2 = 2131624338;
    public static final int textSpacerNoButtons = 2131623996;
    public static final int text_container = 2131624078;
    public static final int time = 2131624336;
    public static final int title = 2131623986;
    public static final int title_template = 2131623991;
    public static final int topPanel = 2131623990;
    public static final int up = 2131623944;
    public static final int useLogo = 2131623954;
    /**
     * The 23 viewer_settings_action_provider_ ids take every value from 2131624343 to 2131624365
     * exactly once. Within each setting, the container has the lowest value, then its controls,
     * then its separator. For example, font_size runs container 2131624346, seek_bar 2131624347,
     * auto_check_box 2131624348 and separator 2131624349.
     */
    public static final int viewer_settings_action_provider_brightness_auto_check_box = 2131624352;
    public static final int viewer_settings_action_provider_brightness_seek_bar = 2131624351;
    public static final int viewer_settings_action_provider_brightness_seek_bar_container = 2131624350;
    public static final int viewer_settings_action_provider_brightness_seek_bar_container_separator = 2131624353;
    public static final int viewer_settings_action_provider_font_size_auto_check_box = 2131624348;
    public static final int viewer_settings_action_provider_font_size_seek_bar = 2131624347;
    public static final int viewer_settings_action_provider_font_size_seek_bar_container = 2131624346;
    public static final int viewer_settings_action_provider_font_size_seek_bar_container_separator = 2131624349;
    public static final int viewer_settings_action_provider_font_type_spinner = 2131624344;
    public static final int viewer_settings_action_provider_font_type_spinner_container = 2131624343;
    public static final int viewer_settings_action_provider_font_type_spinner_container_separator = 2131624345;
    public static final int viewer_settings_action_provider_orientation_checkbox = 2131624363;
    public static final int viewer_settings_action_provider_orientation_checkbox_container = 2131624362;
    public static final int viewer_settings_action_provider_orientation_checkbox_container_separator = 2131624364;
    public static final int viewer_settings_action_provider_page_transition_spinner = 2131624355;
    public static final int viewer_settings_action_provider_page_transition_spinner_container = 2131624354;
    public static final int viewer_settings_action_provider_page_transition_spinner_container_separator = 2131624356;
    /**
     * The three reading_mode buttons are listed beige, day, night but numbered day 2131624358,
     * night 2131624359, beige 2131624360, just after toggle_group at 2131624357.
     */
    public static final int viewer_settings_action_provider_reading_mode_beige_button = 2131624360;
    public static final int viewer_settings_action_provider_reading_mode_day_button = 2131624358;
    public static final int viewer_settings_action_provider_reading_mode_night_button = 2131624359;
    public static final int viewer_settings_action_provider_reading_mode_toggle_group = 2131624357;
    public static final int viewer_settings_action_provider_reading_mode_toggle_group_separator = 2131624361;
    public static final int viewer_settings_action_provider_see_more_settings_layout = 2131624365;
    /**
     * The last initialized fields are wide at 2131623972, withText at 2131623969 and wrap_content
     * at 2131623976, again unordered by value.
     */
    public static final int wide = 2131623972;
    public static final int withText = 2131623969;
    public static final int wrap_content = 2131623976;

    static {
        // Runs once, on the first use of ViewIds that needs initialization, and gives the three
        // blank finals declared near the top their values. Removing any line here is a compile
        // error because a blank final would be left unassigned.
        activity_viewer_bottom_bar = 2131624039;
        activity_viewer_container = 2131624033;
        activity_viewer_loading_book_progress_bar = 2131624040;
    }
}
