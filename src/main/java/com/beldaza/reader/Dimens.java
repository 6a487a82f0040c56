/*
 * Declares a fixed table of named int constants and nothing else: no methods, no mutable state and
 * no order of calls to keep. Each field is a compile-time constant, so javac copies its value into
 * every class that reads it, and those classes keep the old number until they are recompiled too.
 * The 253 values are distinct and together fill 2131296256 to 2131296508 with no gaps, so they can
 * serve as switch labels or map keys without collisions. Names run in alphabetical order but
 * values do not, so finding the name for a value means scanning the fields.
 */
package com.beldaza.reader;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. An instance carries no data, and reading a field through an instance
 * gives the same static value as Dimens.avc_padding.
 */
public final class Dimens {
    /**
     * Values fall into two runs. Thirty-three constants scattered through the list take the
     * numbers 2131296256 to 2131296288, in an order not tied to their names, and this first field
     * at 2131296272 is one of them. Every other constant takes the next number in declaration
     * order, starting from 2131296289 at abc_action_bar_icon_vertical_padding_material.
     */
    public static final int abc_action_bar_content_inset_material = 2131296272;
    /**
     * 2131296259 belongs to the low run and is out of sequence with its neighbours 2131296272 and
     * 2131296273. Inserting a field by name shifts no existing number. The table keeps its
     * no-duplicate property only if a new field takes a number neither run already uses.
     */
    public static final int abc_action_bar_default_height_material = 2131296259;
    public static final int abc_action_bar_default_padding_end_material = 2131296273;
    public static final int abc_action_bar_default_padding_start_material = 2131296274;
    /**
     * The ascending run starts here. Skipping the low-run fields, it climbs by exactly one per
     * field: 2131296289, then 2131296290 and 2131296291 on the next two lines, then 2131296292
     * after the low-run field abc_action_bar_progress_bar_size.
     */
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296289;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296290;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296291;
    public static final int abc_action_bar_progress_bar_size = 2131296260;
    public static final int abc_action_bar_stacked_max_height = 2131296292;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296293;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296294;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296295;
    public static final int abc_action_button_min_height_material = 2131296296;
    public static final int abc_action_button_min_width_material = 2131296297;
    public static final int abc_action_button_min_width_overflow_material = 2131296298;
    /**
     * 2131296256 is the smallest value in the whole table, and no field holds anything below it.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_button_inset_horizontal_material = 2131296299;
    public static final int abc_button_inset_vertical_material = 2131296300;
    public static final int abc_button_padding_horizontal_material = 2131296301;
    public static final int abc_button_padding_vertical_material = 2131296302;
    public static final int abc_config_prefDialogWidth = 2131296264;
    public static final int abc_control_corner_material = 2131296303;
    public static final int abc_control_inset_material = 2131296304;
    public static final int abc_control_padding_material = 2131296305;
    public static final int abc_dialog_fixed_height_major = 2131296265;
    public static final int abc_dialog_fixed_height_minor = 2131296266;
    public static final int abc_dialog_fixed_width_major = 2131296267;
    public static final int abc_dialog_fixed_width_minor = 2131296268;
    public static final int abc_dialog_list_padding_vertical_material = 2131296306;
    public static final int abc_dialog_min_width_major = 2131296269;
    public static final int abc_dialog_min_width_minor = 2131296270;
    public static final int abc_dialog_padding_material = 2131296307;
    public static final int abc_dialog_padding_top_material = 2131296308;
    /**
     * abc_disabled_alpha_material_dark and the unprefixed disabled_alpha_material_dark further
     * down differ only by the prefix, yet they are separate fields with separate values. Swapping
     * one for the other in a caller still compiles but silently picks a different number, and the
     * same holds for the light pair.
     */
    public static final int abc_disabled_alpha_material_dark = 2131296309;
    public static final int abc_disabled_alpha_material_light = 2131296310;
    public static final int abc_dropdownitem_icon_width = 2131296311;
    public static final int abc_dropdownitem_text_padding_left = 2131296312;
    public static final int abc_dropdownitem_text_padding_right = 2131296313;
    public static final int abc_edit_text_inset_bottom_material = 2131296314;
    public static final int abc_edit_text_inset_horizontal_material = 2131296315;
    public static final int abc_edit_text_inset_top_material = 2131296316;
    public static final int abc_floating_window_z = 2131296317;
    public static final int abc_list_item_padding_horizontal_material = 2131296318;
    public static final int abc_panel_menu_list_width = 2131296319;
    public static final int abc_search_view_preferred_width = 2131296320;
    public static final int abc_search_view_text_min_width = 2131296271;
    public static final int abc_seekbar_track_background_height_material = 2131296321;
    public static final int abc_seekbar_track_progress_height_material = 2131296322;
    public static final int abc_select_dialog_padding_start_material = 2131296323;
    /**
     * 2131296288 is the largest value in the low run and one below the start of the ascending run,
     * so the two runs meet with no gap and no overlap.
     */
    public static final int abc_switch_padding = 2131296288;
    public static final int abc_text_size_body_1_material = 2131296324;
    public static final int abc_text_size_body_2_material = 2131296325;
    public static final int abc_text_size_button_material = 2131296326;
    public static final int abc_text_size_caption_material = 2131296327;
    public static final int abc_text_size_display_1_material = 2131296328;
    public static final int abc_text_size_display_2_material = 2131296329;
    public static final int abc_text_size_display_3_material = 2131296330;
    public static final int abc_text_size_display_4_material = 2131296331;
    public static final int abc_text_size_headline_material = 2131296332;
    public static final int abc_text_size_large_material = 2131296333;
    public static final int abc_text_size_medium_material = 2131296334;
    public static final int abc_text_size_menu_material = 2131296335;
    public static final int abc_text_size_small_material = 2131296336;
    public static final int abc_text_size_subhead_material = 2131296337;
    /**
     * The two _material_toolbar fields, here and two lines down, hold 2131296261 and 2131296262
     * from the low run. The fields beside them follow the ascending run, so similar names give no
     * hint of nearby values.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131296261;
    public static final int abc_text_size_title_material = 2131296338;
    public static final int abc_text_size_title_material_toolbar = 2131296262;
    /**
     * The prefix changes here from abc_ to activity_, but the numbering does not restart:
     * 2131296339 follows 2131296338 at abc_text_size_title_material, so all prefix groups share
     * one number space.
     */
    public static final int activity_epub_bookmark_custom_padding_right_pixels = 2131296339;
    public static final int activity_epub_bottom_progress_bar_height = 2131296340;
    public static final int activity_epub_sample_tag_height = 2131296341;
    public static final int activity_epub_sample_tag_text_size = 2131296342;
    public static final int activity_epub_sample_tag_width = 2131296343;
    public static final int activity_horizontal_margin = 2131296344;
    public static final int activity_vertical_margin = 2131296345;
    public static final int activity_viewer_chapter_index_left_padding = 2131296346;
    public static final int activity_viewer_metadata_margin = 2131296275;
    /**
     * The avc_ fields run without interruption from 2131296347 to 2131296369, because none of them
     * belongs to the low run. A range test such as v >= avc_actionbar_releasenotes_marginleft && v
     * <= avc_update_button_text_size matches exactly this group, but only while no other field is
     * numbered inside that span.
     */
    public static final int avc_actionbar_releasenotes_marginleft = 2131296347;
    public static final int avc_actionbar_releasenotes_titletextstyle = 2131296348;
    public static final int avc_actionbar_releasenotes_titletextstyle_marginleft = 2131296349;
    public static final int avc_min_tap_size = 2131296350;
    public static final int avc_never_ask_again_button_padding = 2131296351;
    public static final int avc_no_valid_os_margin_top = 2131296352;
    public static final int avc_padding = 2131296353;
    public static final int avc_release_notes_container_margin_bottom = 2131296354;
    public static final int avc_release_notes_container_margin_top = 2131296355;
    public static final int avc_release_notes_container_padding = 2131296356;
    public static final int avc_release_notes_container_padding_bottom = 2131296357;
    public static final int avc_release_notes_container_padding_left = 2131296358;
    public static final int avc_release_notes_container_padding_right = 2131296359;
    public static final int avc_release_notes_container_padding_top = 2131296360;
    public static final int avc_release_notes_container_text_size = 2131296361;
    public static final int avc_release_notes_padding_bottom = 2131296362;
    public static final int avc_release_notes_padding_left = 2131296363;
    public static final int avc_release_notes_padding_right = 2131296364;
    public static final int avc_release_notes_padding_top = 2131296365;
    public static final int avc_skip_button_margin = 2131296366;
    public static final int avc_text_size = 2131296367;
    public static final int avc_update_button_margin_top = 2131296368;
    public static final int avc_update_button_text_size = 2131296369;
    public static final int bottom_bar_back_button_size = 2131296370;
    public static final int bottom_bar_container_padding_left = 2131296371;
    public static final int bottom_bar_height = 2131296372;
    public static final int bottom_bar_seekbar_height = 2131296373;
    public static final int bottom_bar_text_container_height = 2131296374;
    public static final int bottom_bar_text_container_padding_right = 2131296375;
    /**
     * bottom_bar_text_container_width is the only bottom_bar_ field in the low run, at 2131296263,
     * while its neighbours take 2131296375 and 2131296376.
     */
    public static final int bottom_bar_text_container_width = 2131296263;
    public static final int bottom_bar_text_size = 2131296376;
    public static final int bq_pager_tab_bar_selector_height = 2131296377;
    public static final int bq_pager_tab_strip_height = 2131296378;
    public static final int button_default_height = 2131296379;
    public static final int dialog_content_padding = 2131296380;
    /**
     * These two unprefixed fields sit in the ascending run at 2131296381 and 2131296382, well
     * apart from their abc_ counterparts at 2131296309 and 2131296310.
     */
    public static final int disabled_alpha_material_dark = 2131296381;
    public static final int disabled_alpha_material_light = 2131296382;
    public static final int epub_web_view_info_overlay_horizontal_padding = 2131296383;
    public static final int epub_web_view_info_overlay_padding_bottom = 2131296384;
    public static final int epub_web_view_info_overlay_text_size = 2131296385;
    public static final int epub_web_view_info_overlay_title_padding_top_landscape = 2131296386;
    public static final int epub_web_view_info_overlay_title_padding_top_portrait = 2131296387;
    public static final int epub_web_view_info_overlay_title_text_size = 2131296388;
    public static final int expandable_tag_collapsed_width = 2131296389;
    public static final int expandable_tag_tap_offset = 2131296390;
    /**
     * The fragment_home_ fields are the densest part of the low run. They take 2131296276 to
     * 2131296279 here, 2131296257 and 2131296258 on the two empty_ fields, then 2131296280 to
     * 2131296285, spread out down to fragment_home_store_recommendations_vertical_padding.
     */
    public static final int fragment_home_reading_book_container_margin = 2131296276;
    public static final int fragment_home_reading_book_container_padding_horizontal = 2131296277;
    public static final int fragment_home_reading_book_container_padding_vertical = 2131296278;
    public static final int fragment_home_reading_book_container_width = 2131296279;
    public static final int fragment_home_reading_empty_subtitle_text_size = 2131296257;
    public static final int fragment_home_reading_empty_title_text_size = 2131296258;
    public static final int fragment_home_store_gridview_item_container_height = 2131296280;
    public static final int fragment_home_store_gridview_item_max_height = 2131296281;
    public static final int fragment_home_store_gridview_item_width = 2131296282;
    public static final int fragment_home_store_recommendations_gridview_height = 2131296283;
    /**
     * horizontal_spacing and title_margin_bottom take the ascending-run numbers 2131296391 and
     * 2131296392. vertical_spacing, between them, holds 2131296284, so sibling fields with one
     * prefix do not share a block of numbers.
     */
    public static final int fragment_home_store_recommendations_gridview_horizontal_spacing = 2131296391;
    public static final int fragment_home_store_recommendations_gridview_vertical_spacing = 2131296284;
    public static final int fragment_home_store_recommendations_title_margin_bottom = 2131296392;
    public static final int fragment_home_store_recommendations_title_text_size = 2131296393;
    public static final int fragment_home_store_recommendations_vertical_padding = 2131296285;
    /**
     * Every field from fragment_library_book_details_author_text_size (2131296394) to
     * fragment_store_search_results_no_books_found_text_size (2131296459) is in the ascending run:
     * 66 consecutive numbers for 66 consecutive fields.
     */
    public static final int fragment_library_book_details_author_text_size = 2131296394;
    public static final int fragment_library_book_details_container_padding = 2131296395;
    public static final int fragment_library_book_details_cover_padding = 2131296396;
    public static final int fragment_library_book_details_description_text_size = 2131296397;
    public static final int fragment_library_book_details_main_data_margin_left = 2131296398;
    public static final int fragment_library_book_details_metadata_general_margin = 2131296399;
    public static final int fragment_library_book_details_metadata_general_padding = 2131296400;
    public static final int fragment_library_book_details_metadata_icon_size = 2131296401;
    public static final int fragment_library_book_details_placeholder_cover_padding = 2131296402;
    public static final int fragment_library_book_details_preorder_text_size = 2131296403;
    public static final int fragment_library_book_details_title_text_size = 2131296404;
    public static final int fragment_library_book_details_user_rating_padding = 2131296405;
    public static final int fragment_library_gridview_item_bookstatus_imageview_size = 2131296406;
    public static final int fragment_library_gridview_item_outer_height = 2131296407;
    public static final int fragment_library_gridview_item_outer_width = 2131296408;
    public static final int fragment_library_gridview_item_padding_bottom = 2131296409;
    public static final int fragment_library_gridview_item_padding_left = 2131296410;
    public static final int fragment_library_gridview_item_padding_right = 2131296411;
    public static final int fragment_library_gridview_item_padding_top = 2131296412;
    public static final int fragment_library_listview_item_bookstatus_imageview_size = 2131296413;
    public static final int fragment_store_book_details_author_font_size = 2131296414;
    public static final int fragment_store_book_details_book_data_margin = 2131296415;
    public static final int fragment_store_book_details_button_margin = 2131296416;
    public static final int fragment_store_book_details_buttons_container_margin = 2131296417;
    public static final int fragment_store_book_details_cover_container_height = 2131296418;
    public static final int fragment_store_book_details_cover_height = 2131296419;
    public static final int fragment_store_book_details_cover_padding = 2131296420;
    public static final int fragment_store_book_details_cover_width = 2131296421;
    public static final int fragment_store_book_details_data_font_size = 2131296422;
    public static final int fragment_store_book_details_extra_info_description_margin = 2131296423;
    public static final int fragment_store_book_details_extra_info_margin_top = 2131296424;
    public static final int fragment_store_book_details_extra_info_padding_top = 2131296425;
    public static final int fragment_store_book_details_extra_info_text_size = 2131296426;
    public static final int fragment_store_book_details_general_padding = 2131296427;
    public static final int fragment_store_book_details_grid_top_margin = 2131296428;
    public static final int fragment_store_book_details_margin_cover_text = 2131296429;
    public static final int fragment_store_book_details_placeholder_cover_padding = 2131296430;
    public static final int fragment_store_book_details_section_title_size = 2131296431;
    public static final int fragment_store_book_details_synopsis_font_size = 2131296432;
    public static final int fragment_store_book_details_title_font_size = 2131296433;
    public static final int fragment_store_payment_process_author_text_size = 2131296434;
    public static final int fragment_store_payment_process_book_cover_height = 2131296435;
    public static final int fragment_store_payment_process_book_cover_width = 2131296436;
    public static final int fragment_store_payment_process_book_wrapper_height = 2131296437;
    public static final int fragment_store_payment_process_book_wrapper_margin_bottom = 2131296438;
    public static final int fragment_store_payment_process_book_wrapper_padding = 2131296439;
    public static final int fragment_store_payment_process_configure_quick_payment_button_margin_top = 2131296440;
    public static final int fragment_store_payment_process_general_padding = 2131296441;
    public static final int fragment_store_payment_process_price_text_margin_top = 2131296442;
    public static final int fragment_store_payment_process_price_text_size = 2131296443;
    public static final int fragment_store_payment_process_section_content_text_size = 2131296444;
    public static final int fragment_store_payment_process_section_separator_margin_top = 2131296445;
    public static final int fragment_store_payment_process_section_subtitle_margin_bottom = 2131296446;
    public static final int fragment_store_payment_process_section_subtitle_margin_top = 2131296447;
    public static final int fragment_store_payment_process_section_subtitle_text_size = 2131296448;
    public static final int fragment_store_payment_process_section_title_text_size = 2131296449;
    public static final int fragment_store_payment_process_texts_wrapper_padding_bottom = 2131296450;
    public static final int fragment_store_payment_process_texts_wrapper_padding_left = 2131296451;
    public static final int fragment_store_payment_process_texts_wrapper_padding_right = 2131296452;
    public static final int fragment_store_payment_process_texts_wrapper_padding_top = 2131296453;
    public static final int fragment_store_payment_process_title_text_size = 2131296454;
    public static final int fragment_store_search_results_no_books_found_button_side_padding = 2131296455;
    public static final int fragment_store_search_results_no_books_found_button_text_size = 2131296456;
    public static final int fragment_store_search_results_no_books_found_padding = 2131296457;
    public static final int fragment_store_search_results_no_books_found_text_padding = 2131296458;
    public static final int fragment_store_search_results_no_books_found_text_size = 2131296459;
    public static final int generic_books_grid_item_container_height = 2131296460;
    /**
     * generic_books_grid_item_container_horizontal_margin, at 2131296286, breaks the ascending run
     * of its group, since the fields above and below it hold 2131296460 and 2131296461.
     */
    public static final int generic_books_grid_item_container_horizontal_margin = 2131296286;
    public static final int generic_books_grid_item_container_padding = 2131296461;
    public static final int generic_books_grid_item_container_placeholder_author_text_size = 2131296462;
    public static final int generic_books_grid_item_container_placeholder_author_text_spacing = 2131296463;
    public static final int generic_books_grid_item_container_placeholder_title_text_size = 2131296464;
    public static final int generic_books_grid_item_container_text_height = 2131296465;
    public static final int generic_books_grid_item_container_text_size = 2131296466;
    public static final int generic_books_grid_item_container_width = 2131296467;
    public static final int generic_books_grid_item_container_without_price_height = 2131296468;
    public static final int generic_books_grid_item_max_height = 2131296469;
    public static final int generic_books_grid_item_width = 2131296470;
    public static final int help_listview_header_padding = 2131296471;
    public static final int help_listview_item_text_padding = 2131296472;
    public static final int help_webview_padding = 2131296473;
    public static final int highlight_alpha_material_colored = 2131296474;
    public static final int highlight_alpha_material_dark = 2131296475;
    public static final int highlight_alpha_material_light = 2131296476;
    public static final int incode = 2131296477;
    /**
     * A few names mix camelCase into the underscore style, such as paddingBottom here and
     * horizontalSpacing in the tablet and store fields. Callers must spell them exactly, and
     * renaming one breaks every caller at compile time rather than at run time.
     */
    public static final int library_listview_paddingBottom = 2131296478;
    public static final int library_listview_paddingTop = 2131296479;
    public static final int library_listview_verticalSpacing = 2131296480;
    public static final int library_tablet_listview_grid_column_width = 2131296481;
    public static final int library_tablet_listview_grid_horizontalSpacing = 2131296482;
    public static final int library_tablet_listview_grid_padding_left_right = 2131296483;
    public static final int library_tablet_listview_grid_padding_top_bottom = 2131296484;
    public static final int library_tablet_listview_grid_verticalSpacing = 2131296485;
    public static final int navigation_drawer_sync_text_size = 2131296486;
    public static final int navigation_drawer_width = 2131296487;
    public static final int notification_large_icon_height = 2131296488;
    public static final int notification_large_icon_width = 2131296489;
    public static final int notification_subtext_size = 2131296490;
    public static final int separator_size = 2131296491;
    public static final int settings_background_mode_button_height = 2131296492;
    public static final int settings_background_mode_button_horizontal_margin = 2131296493;
    public static final int settings_background_mode_button_text_size = 2131296494;
    public static final int settings_big_font_text_size = 2131296495;
    public static final int settings_higher_row_height = 2131296496;
    /**
     * settings_item_padding, at 2131296287, is the last low-run field in declaration order. The
     * settings_ fields around it hold 2131296496 and 2131296497.
     */
    public static final int settings_item_padding = 2131296287;
    public static final int settings_max_brightness_icon_size = 2131296497;
    public static final int settings_menu_width = 2131296498;
    public static final int settings_min_brightness_icon_size = 2131296499;
    public static final int settings_progress_bar_width = 2131296500;
    public static final int settings_row_height = 2131296501;
    public static final int settings_show_more_label_text_size = 2131296502;
    public static final int settings_small_font_text_size = 2131296503;
    public static final int settings_vertical_separator_height = 2131296504;
    public static final int settings_vertical_separator_horizontal_margin = 2131296505;
    public static final int store_gridview_columnWidth = 2131296506;
    public static final int store_gridview_horizontalSpacing = 2131296507;
    /**
     * 2131296508 is the largest value in the table. With 2131296256 as the smallest, 253 numbers
     * cover 253 fields, so no two fields share a value.
     */
    public static final int store_gridview_verticalSpacing = 2131296508;
}
