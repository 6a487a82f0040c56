/*
 * Holds a second flat table of named int constants in the same style as Dimen: one public static
 * final field per name and no methods. Most fields are compile-time constants set on their
 * declaration lines. Twenty blank finals get their numbers in the static block at the end, during
 * class initialization, and every read after that returns the same number.
 */
package com.beldaza.reader.core;

public final class Id {
    /**
     * Entries are ordered by name, not by number: action0 is 2131624330, while action_bar two
     * lines down is 2131624009. A range of values therefore cannot pick out a group of names.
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
    public static final int activity_epub_reader_fragments_container = 2131624055;
    public static final int activity_epub_sample_tag_relativelayout = 2131624056;
    /**
     * The first of twenty blank finals; the static block assigns it 2131624053. It is not a
     * constant expression, so it cannot be a switch case label, and each read goes through the
     * field at run time instead of using a copied number.
     */
    public static final int activity_epup_bottom_progress_bar;
    public static final int adjust_height = 2131623963;
    public static final int adjust_width = 2131623964;
    public static final int alertTitle = 2131623992;
    public static final int always = 2131623965;
    public static final int auto = 2131623973;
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
    public static final int dialog_rating_bar;
    public static final int disableHome = 2131623948;
    public static final int edit_query = 2131624011;
    public static final int end = 2131623961;
    public static final int end_padder = 2131624342;
    /**
     * Assigned 2131624373 below, while the highlight entry on the next line gets 2131624372. These
     * two are numbered in the reverse of their name order.
     */
    public static final int epubr_menu_text_selection_create_note;
    public static final int epubr_menu_text_selection_highlight;
    /**
     * epubr_viewer keeps a literal initializer (2131624043), so it stays a compile-time constant.
     * Every other epubr_ field declared around it is a blank final.
     */
    public static final int epubr_viewer = 2131624043;
    public static final int epubr_viewer_bottombar;
    public static final int epubr_viewer_bottombar_page;
    public static final int epubr_viewer_bottombar_page_percent;
    public static final int epubr_viewer_bottombar_page_value;
    public static final int epubr_viewer_bottombar_seek_page;
    public static final int epubr_viewer_bottombar_seek_page_container;
    public static final int epubr_viewer_previous_position_button;
    public static final int epubr_viewer_step_anim_capturelr;
    public static final int epubr_viewer_step_anim_curl;
    public static final int epubr_viewer_step_info_over_webview;
    public static final int epubr_viewer_step_info_over_webview_bookmark;
    public static final int epubr_viewer_step_info_over_webview_wait_chapter_load;
    /**
     * The four webview fields are numbered against their name order: curr gets 2131624047, next
     * 2131624046, prev 2131624045 and pagecalc 2131624044.
     */
    public static final int epubr_viewer_webview_curr;
    public static final int epubr_viewer_webview_next;
    public static final int epubr_viewer_webview_pagecalc;
    public static final int epubr_viewer_webview_prev;
    public static final int expand_activities_button = 2131623981;
    public static final int expanded_menu = 2131624000;
    public static final int fullscreen_content_controls = 2131624054;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623949;
    public static final int icon = 2131623985;
    public static final int icon_only = 2131623970;
    public static final int ifRoom = 2131623967;
    public static final int image = 2131623982;
    public static final int info = 2131624341;
    public static final int light = 2131623975;
    public static final int line1 = 2131624335;
    public static final int line3 = 2131624339;
    public static final int listMode = 2131623945;
    public static final int list_item = 2131623984;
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
    public static final int search_badge = 2131624013;
    public static final int search_bar = 2131624012;
    public static final int search_button = 2131624014;
    public static final int search_close_btn = 2131624019;
    public static final int search_edit_frame = 2131624015;
    public static final int search_go_btn = 2131624021;
    public static final int search_mag_icon = 2131624016;
    public static final int search_plate = 2131624017;
    public static final int search_src_text = 2131624018;
    public static final int search_voice_btn = 2131624022;
    public static final int select_dialog_listview = 2131624023;
    /**
     * 2131624367 and 2131624368 are the two highest literal values in the class. Only the two
     * epubr_menu_ fields assigned in the static block go higher.
     */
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
    public static final int time = 2131624336;
    public static final int title = 2131623986;
    public static final int title_template = 2131623991;
    public static final int topPanel = 2131623990;
    public static final int up = 2131623944;
    public static final int useLogo = 2131623954;
    public static final int wide = 2131623972;
    public static final int withText = 2131623969;
    /**
     * The last field with a literal initializer. After it comes only the static block that fills
     * in the blank finals.
     */
    public static final int wrap_content = 2131623976;

    static {
        // Runs once at class initialization, which a read of any blank final triggers first. Reads
        // of the literal fields need no initialization, because their numbers are copied into the
        // reader. Each blank final needs exactly one assignment here, or compilation fails.
        activity_epup_bottom_progress_bar = 2131624053;
        dialog_rating_bar = 2131624084;
        epubr_menu_text_selection_create_note = 2131624373;
        epubr_menu_text_selection_highlight = 2131624372;
        epubr_viewer_bottombar = 2131624085;
        epubr_viewer_bottombar_page = 2131624089;
        epubr_viewer_bottombar_page_percent = 2131624090;
        epubr_viewer_bottombar_page_value = 2131624091;
        epubr_viewer_bottombar_seek_page = 2131624088;
        epubr_viewer_bottombar_seek_page_container = 2131624087;
        epubr_viewer_previous_position_button = 2131624086;
        epubr_viewer_step_anim_capturelr = 2131624051;
        epubr_viewer_step_anim_curl = 2131624052;
        epubr_viewer_step_info_over_webview = 2131624048;
        epubr_viewer_step_info_over_webview_bookmark = 2131624049;
        epubr_viewer_step_info_over_webview_wait_chapter_load = 2131624050;
        epubr_viewer_webview_curr = 2131624047;
        epubr_viewer_webview_next = 2131624046;
        epubr_viewer_webview_pagecalc = 2131624044;
        // Ends the block; from here every field of Id is set and cannot change.
        epubr_viewer_webview_prev = 2131624045;
    }
}
