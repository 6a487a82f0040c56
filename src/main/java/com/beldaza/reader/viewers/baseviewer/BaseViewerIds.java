/*
 * Holds int identifiers that the base viewer code uses to find views and menu items. They are
 * grouped by name prefix: the epubr_ reader viewer and its bottom bar, the viewer's activity and
 * fragment parts, the quick-settings controls, and generic action bar, dialog, search and
 * notification elements. Most fields get their value where they are declared, so they are constant
 * expressions that the compiler copies into every caller. The 49 fields from
 * activity_baseviewer_menu_book_metadata to
 * viewer_settings_action_provider_see_more_settings_layout are blank finals. They get their values
 * only in the static initializer at the end, so callers read them at run time after the class is
 * initialized. The class is final, has no methods and holds no state beyond these fixed numbers.
 */
package com.beldaza.reader.viewers.baseviewer;

/* ************************************************************ */
/* *********  BaseViewerIds Class  ************** */
/* ************************************************************ */
public final class BaseViewerIds {

  /**
   * These two are constant variables, so they can serve as case labels in a switch over a selected
   * menu item's id. Their numbers, 2131624372 and 2131624373, sit right after the three
   * activity_baseviewer_menu_book_ ids assigned in the static initializer (2131624369 to
   * 2131624371).
   */
  public static final int epubr_menu_text_selection_create_note = 2131624373;
  public static final int epubr_menu_text_selection_highlight = 2131624372;
  /**
   * Callers get epubr_viewer and the epubr_viewer_ ids below inlined at compile time. After a
   * value here is edited, a caller keeps the old number until that caller is itself recompiled.
   */
  public static final int epubr_viewer = 2131624043;
  /**
   * The bottom bar ids run from 2131624085 to 2131624091. epubr_viewer_previous_position_button
   * (2131624086) falls inside that range even though its name lacks bottombar.
   */
  public static final int epubr_viewer_bottombar = 2131624085;
  public static final int epubr_viewer_bottombar_page = 2131624089;
  public static final int epubr_viewer_bottombar_page_percent = 2131624090;
  public static final int epubr_viewer_bottombar_page_value = 2131624091;
  public static final int epubr_viewer_bottombar_seek_page = 2131624088;
  public static final int epubr_viewer_bottombar_seek_page_container = 2131624087;
  public static final int epubr_viewer_previous_position_button = 2131624086;
  /**
   * The step_anim and step_info_over_webview ids occupy 2131624048 to 2131624052. Sorted by value
   * they go info_over_webview, bookmark, wait_chapter_load, capturelr, curl, which differs from
   * the declaration order.
   */
  public static final int epubr_viewer_step_anim_capturelr = 2131624051;
  public static final int epubr_viewer_step_anim_curl = 2131624052;
  public static final int epubr_viewer_step_info_over_webview = 2131624048;
  public static final int epubr_viewer_step_info_over_webview_bookmark = 2131624049;
  public static final int epubr_viewer_step_info_over_webview_wait_chapter_load = 2131624050;
  /**
   * The four webview ids are consecutive. Sorted by value they go pagecalc 2131624044, prev
   * 2131624045, next 2131624046, curr 2131624047, so neither declaration order nor value order
   * follows the names alphabetically.
   */
  public static final int epubr_viewer_webview_curr = 2131624047;
  public static final int epubr_viewer_webview_next = 2131624046;
  public static final int epubr_viewer_webview_pagecalc = 2131624044;
  public static final int epubr_viewer_webview_prev = 2131624045;
  /**
   * The shop_view_new ids, 2131624367 and 2131624368, sit just after the settings ids assigned in
   * the static initializer, which end at 2131624365.
   */
  public static final int shop_view_new_progressbar = 2131624367;
  public static final int shop_view_new_webview = 2131624368;
  /**
   * From here down to viewer_settings_action_provider_see_more_settings_layout the fields are
   * blank finals, so they are not constant expressions. They cannot be switch case labels and must
   * be compared with if/else instead. Reading any of them first triggers initialization of this
   * class. Each must be assigned exactly once in the static initializer: leaving one out,
   * assigning it twice or also giving it a value here fails compilation.
   */
  public static final int activity_baseviewer_menu_book_metadata;
  public static final int activity_baseviewer_menu_book_search;
  public static final int activity_baseviewer_menu_book_settings;
  public static final int activity_epub_reader_fragments_container;
  public static final int activity_viewer_bottom_bar;
  public static final int activity_viewer_reading_info_progress_bar;
  public static final int activity_viewer_reading_info_text_percentage_read;
  public static final int activity_viewer_reading_info_text_remaining_pages;
  public static final int activity_viewer_reading_info_title;
  /**
   * These fragment_viewer_ ids take values between 2131624305 and 2131624326. Those values
   * interleave with the constants fragment_viewer_data_root_container (2131624306) and
   * fragment_viewer_data_main_container (2131624309) declared further down.
   */
  public static final int fragment_viewer_chapter_index_listview;
  public static final int fragment_viewer_data_bq_reader_tab_strip;
  public static final int fragment_viewer_data_view_pager;
  public static final int fragment_viewer_metadata_empty;
  public static final int fragment_viewer_metadata_list_view;
  public static final int fragment_viewer_metadata_listview_item_linearlayout;
  public static final int fragment_viewer_metadata_listview_item_textview;
  public static final int fragment_viewer_metadata_no_items_description;
  public static final int fragment_viewer_metadata_no_items_text;
  public static final int fragment_viewer_metadata_row_item_date;
  public static final int fragment_viewer_metadata_row_item_description;
  public static final int fragment_viewer_metadata_row_item_icon;
  public static final int fragment_viewer_metadata_row_item_title;
  public static final int fragment_viewer_search_metadata_row_item_data;
  public static final int fragment_viewer_search_results_list;
  public static final int fragment_viewer_search_results_list_loading;
  public static final int fragment_viewer_search_results_no_results;
  /**
   * Each quick-settings control here comes with a _container id and, where present, a _separator
   * id. The matching numbers are assigned together in the static initializer.
   */
  public static final int viewer_settings_action_provider_brightness_auto_check_box;
  public static final int viewer_settings_action_provider_brightness_seek_bar;
  public static final int viewer_settings_action_provider_brightness_seek_bar_container;
  public static final int viewer_settings_action_provider_brightness_seek_bar_container_separator;
  public static final int viewer_settings_action_provider_font_size_auto_check_box;
  public static final int viewer_settings_action_provider_font_size_seek_bar;
  public static final int viewer_settings_action_provider_font_size_seek_bar_container;
  public static final int viewer_settings_action_provider_font_size_seek_bar_container_separator;
  public static final int viewer_settings_action_provider_font_type_spinner;
  public static final int viewer_settings_action_provider_font_type_spinner_container;
  public static final int viewer_settings_action_provider_font_type_spinner_container_separator;
  public static final int viewer_settings_action_provider_orientation_checkbox;
  public static final int viewer_settings_action_provider_orientation_checkbox_container;
  public static final int viewer_settings_action_provider_orientation_checkbox_container_separator;
  public static final int viewer_settings_action_provider_page_transition_spinner;
  public static final int viewer_settings_action_provider_page_transition_spinner_container;
  public static final int viewer_settings_action_provider_page_transition_spinner_container_separator;
  public static final int viewer_settings_action_provider_reading_mode_beige_button;
  public static final int viewer_settings_action_provider_reading_mode_day_button;
  public static final int viewer_settings_action_provider_reading_mode_night_button;
  public static final int viewer_settings_action_provider_reading_mode_toggle_group;
  public static final int viewer_settings_action_provider_reading_mode_toggle_group_separator;
  public static final int viewer_settings_action_provider_see_more_settings_layout;
  /**
   * From action0 on the fields are constants again. Reading one of them does not initialize the
   * class, so a caller that uses only these never causes the static initializer to run.
   */
  public static final int action0 = 2131624330;
  public static final int action_bar = 2131624009;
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
  public static final int activity_chooser_view_content = 2131623980;
  public static final int activity_epub_sample_tag_relativelayout = 2131624056;
  public static final int activity_epup_bottom_progress_bar = 2131624053;
  public static final int activity_viewer_container = 2131624033;
  public static final int activity_viewer_fragments_container = 2131624041;
  public static final int activity_viewer_loading_book_progress_bar = 2131624040;
  public static final int activity_viewer_reading_info_text_container = 2131624036;
  public static final int adjust_height = 2131623963;
  public static final int adjust_width = 2131623964;
  public static final int alertTitle = 2131623992;
  public static final int back_button = 2131624076;
  public static final int buttonPanel = 2131623987;
  public static final int cancel_action = 2131624331;
  public static final int chronometer = 2131624337;
  public static final int contentPanel = 2131623993;
  public static final int dialog_feedback_description = 2131624083;
  public static final int dialog_rating_bar = 2131624084;
  public static final int edit_query = 2131624011;
  public static final int end_padder = 2131624342;
  /**
   * checkbox, radio and shortcut (2131624001 to 2131624003) are consecutive. expanded_menu
   * (2131624000), declared at the end of the class, sits just before them in value.
   */
  public static final int checkbox = 2131624001;
  public static final int default_activity_button = 2131623983;
  public static final int expand_activities_button = 2131623981;
  public static final int fragment_viewer_data_main_container = 2131624309;
  public static final int fragment_viewer_data_root_container = 2131624306;
  public static final int fragment_viewer_metadata_no_items_icon = 2131624312;
  public static final int fragment_viewer_metadata_row_item_title_container = 2131624319;
  public static final int fragment_viewer_search_data_root_container = 2131624322;
  public static final int fullscreen_content_controls = 2131624054;
  public static final int icon = 2131623985;
  public static final int image = 2131623982;
  public static final int info = 2131624341;
  public static final int line1 = 2131624335;
  public static final int line3 = 2131624339;
  public static final int listMode = 2131623945;
  public static final int list_item = 2131623984;
  public static final int main_text = 2131624079;
  public static final int media_actions = 2131624333;
  public static final int middle = 2131623962;
  public static final int multiply = 2131623955;
  public static final int normal = 2131623946;
  public static final int parentPanel = 2131623989;
  public static final int radio = 2131624003;
  public static final int screen = 2131623956;
  public static final int scrollIndicatorDown = 2131623997;
  public static final int scrollIndicatorUp = 2131623994;
  public static final int scrollView = 2131623995;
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
  public static final int shortcut = 2131624002;
  public static final int spacer = 2131623988;
  public static final int split_action_bar = 2131623943;
  public static final int src_atop = 2131623957;
  public static final int src_in = 2131623958;
  public static final int src_over = 2131623959;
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
  /**
   * These short field names are reached as BaseViewerIds.end, BaseViewerIds.none and so on. A
   * static import of the whole class would bring names such as up, home, text, time and end into
   * scope, where a local variable or parameter of the same name would hide them.
   */
  public static final int end = 2131623961;
  public static final int none = 2131623950;
  public static final int beginning = 2131623960;
  public static final int custom = 2131623999;
  public static final int customPanel = 2131623998;
  public static final int always = 2131623965;
  public static final int ifRoom = 2131623967;
  public static final int withText = 2131623969;
  public static final int never = 2131623968;
  public static final int wide = 2131623972;
  public static final int icon_only = 2131623970;
  public static final int auto = 2131623973;
  public static final int collapseActionView = 2131623966;
  public static final int dark = 2131623974;
  public static final int standard = 2131623971;
  public static final int light = 2131623975;
  public static final int wrap_content = 2131623976;
  /**
   * progress_circular (2131623941) and progress_horizontal (2131623942) are declared in the
   * reverse of their numeric order.
   */
  public static final int progress_horizontal = 2131623942;
  public static final int progress_circular = 2131623941;
  /**
   * The display-option names useLogo, homeAsUp, disableHome, showCustom, showHome and showTitle
   * take 2131623948 to 2131623954, and home is 2131623940. A check against any of them needs the
   * exact field, because the values carry no shared bit pattern that the code here relies on.
   */
  public static final int useLogo = 2131623954;
  public static final int homeAsUp = 2131623949;
  public static final int disableHome = 2131623948;
  public static final int showCustom = 2131623951;
  public static final int showHome = 2131623952;
  public static final int showTitle = 2131623953;
  public static final int home = 2131623940;
  public static final int decor_content_parent = 2131624007;
  public static final int expanded_menu = 2131624000;

  static {
    // Runs once, when the class is initialized and before any of these fields can be read. The
    // values fill gaps between the constant ids. For example, activity_viewer_reading_info_title
    // (2131624034) comes right after the constant activity_viewer_container (2131624033).
    activity_baseviewer_menu_book_metadata = 2131624370;
    activity_baseviewer_menu_book_search = 2131624369;
    activity_baseviewer_menu_book_settings = 2131624371;
    // Not the same field as the constant activity_viewer_fragments_container (2131624041), despite
    // the similar name. Code looking up the epub reader's container must use this one, 2131624055.
    activity_epub_reader_fragments_container = 2131624055;
    activity_viewer_bottom_bar = 2131624039;
    activity_viewer_reading_info_progress_bar = 2131624035;
    activity_viewer_reading_info_text_percentage_read = 2131624037;
    activity_viewer_reading_info_text_remaining_pages = 2131624038;
    activity_viewer_reading_info_title = 2131624034;
    // The fragment_viewer_ values run from 2131624305 to 2131624326 with no gap when the two
    // constants declared above are included.
    fragment_viewer_chapter_index_listview = 2131624305;
    fragment_viewer_data_bq_reader_tab_strip = 2131624307;
    fragment_viewer_data_view_pager = 2131624308;
    fragment_viewer_metadata_empty = 2131624311;
    fragment_viewer_metadata_list_view = 2131624310;
    fragment_viewer_metadata_listview_item_linearlayout = 2131624316;
    fragment_viewer_metadata_listview_item_textview = 2131624317;
    fragment_viewer_metadata_no_items_description = 2131624314;
    fragment_viewer_metadata_no_items_text = 2131624313;
    fragment_viewer_metadata_row_item_date = 2131624320;
    fragment_viewer_metadata_row_item_description = 2131624321;
    fragment_viewer_metadata_row_item_icon = 2131624318;
    fragment_viewer_metadata_row_item_title = 2131624315;
    fragment_viewer_search_metadata_row_item_data = 2131624326;
    fragment_viewer_search_results_list = 2131624323;
    fragment_viewer_search_results_list_loading = 2131624325;
    fragment_viewer_search_results_no_results = 2131624324;
    // Within a control the container comes first in value, then the control, then any auto check
    // box, then the separator. For brightness that is container 2131624350, seek bar 2131624351,
    // auto check box 2131624352 and separator 2131624353, and font size follows the same layout
    // from 2131624346.
    viewer_settings_action_provider_brightness_auto_check_box = 2131624352;
    viewer_settings_action_provider_brightness_seek_bar = 2131624351;
    viewer_settings_action_provider_brightness_seek_bar_container = 2131624350;
    viewer_settings_action_provider_brightness_seek_bar_container_separator = 2131624353;
    viewer_settings_action_provider_font_size_auto_check_box = 2131624348;
    viewer_settings_action_provider_font_size_seek_bar = 2131624347;
    viewer_settings_action_provider_font_size_seek_bar_container = 2131624346;
    viewer_settings_action_provider_font_size_seek_bar_container_separator = 2131624349;
    viewer_settings_action_provider_font_type_spinner = 2131624344;
    viewer_settings_action_provider_font_type_spinner_container = 2131624343;
    viewer_settings_action_provider_font_type_spinner_container_separator = 2131624345;
    viewer_settings_action_provider_orientation_checkbox = 2131624363;
    viewer_settings_action_provider_orientation_checkbox_container = 2131624362;
    viewer_settings_action_provider_orientation_checkbox_container_separator = 2131624364;
    viewer_settings_action_provider_page_transition_spinner = 2131624355;
    viewer_settings_action_provider_page_transition_spinner_container = 2131624354;
    viewer_settings_action_provider_page_transition_spinner_container_separator = 2131624356;
    // The reading-mode group runs toggle group 2131624357, day 2131624358, night 2131624359, beige
    // 2131624360, separator 2131624361. Beige is assigned first here even though its value is the
    // highest of the three buttons.
    viewer_settings_action_provider_reading_mode_beige_button = 2131624360;
    viewer_settings_action_provider_reading_mode_day_button = 2131624358;
    viewer_settings_action_provider_reading_mode_night_button = 2131624359;
    viewer_settings_action_provider_reading_mode_toggle_group = 2131624357;
    viewer_settings_action_provider_reading_mode_toggle_group_separator = 2131624361;
    viewer_settings_action_provider_see_more_settings_layout = 2131624365;
  }

}
