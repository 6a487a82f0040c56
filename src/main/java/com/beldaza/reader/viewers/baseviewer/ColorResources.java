/*
 * Lists 156 int constants, one per name, in a final class with no methods or state. Names are in
 * alphabetical order but values are not: the values cover 0x7f0d0000 through 0x7f0d009b, each used
 * exactly once. 140 of them run upward in declaration order, and the 16 highest, from 0x7f0d008c,
 * are placed among them by name. A value therefore cannot be worked out from a constant's position
 * or from its neighbours, so read each one where it is declared. As compile-time constants they
 * are copied into callers when those compile, so callers must be recompiled after any change.
 */
package com.beldaza.reader.viewers.baseviewer;

public final class ColorResources {
    /**
     * First by name but not by value: 0x7f0d008c is one of the 16 high values, while the lowest
     * value, 0x7f0d0000, goes to abc_input_method_navigation_guard three lines down.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d008c;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0d008d;
    public static final int abc_color_highlight_material = 0x7f0d008e;
    /**
     * Holds the lowest value in the class. From here the low sequence steps by one per declaration
     * and skips over each constant that has a high value, so the next low one is
     * abc_search_url_text_normal at 0x7f0d0001.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0d0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0d008f;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0d0090;
    public static final int abc_primary_text_material_dark = 0x7f0d0091;
    public static final int abc_primary_text_material_light = 0x7f0d0092;
    /**
     * abc_search_url_text takes the high value 0x7f0d0093, while the three constants that extend
     * its name take 0x7f0d0001 to 0x7f0d0003 from the low sequence, so a shared name prefix says
     * nothing about adjacent values.
     */
    public static final int abc_search_url_text = 0x7f0d0093;
    public static final int abc_search_url_text_normal = 0x7f0d0001;
    public static final int abc_search_url_text_pressed = 0x7f0d0002;
    public static final int abc_search_url_text_selected = 0x7f0d0003;
    public static final int abc_secondary_text_material_dark = 0x7f0d0094;
    public static final int abc_secondary_text_material_light = 0x7f0d0095;
    /**
     * Dark and light variants here and in many later pairs take consecutive values, dark first
     * because it sorts first by name; for example, 0x7f0d0004 and 0x7f0d0005.
     */
    public static final int accent_material_dark = 0x7f0d0004;
    public static final int accent_material_light = 0x7f0d0005;
    public static final int action_bar = 0x7f0d0006;
    public static final int action_bar_color = 0x7f0d0007;
    public static final int action_bar_stroke = 0x7f0d0008;
    public static final int action_bar_title = 0x7f0d0009;
    public static final int action_bar_title_color = 0x7f0d000a;
    public static final int avc_release_notes_background = 0x7f0d000b;
    public static final int avc_text = 0x7f0d000c;
    public static final int background_floating_material_dark = 0x7f0d000d;
    public static final int background_floating_material_light = 0x7f0d000e;
    public static final int background_holo_light = 0x7f0d000f;
    public static final int background_holo_light_gray = 0x7f0d0010;
    public static final int background_material_dark = 0x7f0d0011;
    public static final int background_material_light = 0x7f0d0012;
    /**
     * beige_reading_mode_color is 0x7f0d0013, but its name siblings day (0x7f0d0035), gray
     * (0x7f0d0048) and night (0x7f0d0063) lie far apart because ordering is alphabetical over the
     * whole class, so none can be reached by adding an offset to another.
     */
    public static final int beige_reading_mode_color = 0x7f0d0013;
    public static final int bg_message_detail_screen = 0x7f0d0014;
    public static final int black = 0x7f0d0015;
    public static final int black_overlay = 0x7f0d0016;
    public static final int book_download_bar = 0x7f0d0017;
    public static final int book_progress_bar = 0x7f0d0018;
    public static final int bq_pager_tab_strip_background_tab_pressed = 0x7f0d0019;
    public static final int bright_foreground_disabled_material_dark = 0x7f0d001a;
    public static final int bright_foreground_disabled_material_light = 0x7f0d001b;
    public static final int bright_foreground_inverse_material_dark = 0x7f0d001c;
    public static final int bright_foreground_inverse_material_light = 0x7f0d001d;
    public static final int bright_foreground_material_dark = 0x7f0d001e;
    public static final int bright_foreground_material_light = 0x7f0d001f;
    public static final int button_material_dark = 0x7f0d0020;
    public static final int button_material_light = 0x7f0d0021;
    public static final int color_landing = 0x7f0d0022;
    public static final int color_landing_no_network = 0x7f0d0023;
    public static final int common_action_bar_splitter = 0x7f0d0024;
    /**
     * The signin groups split the same way. Each bare name, such as this one at 0x7f0d0096, takes
     * a high value, while its _default, _disabled, _focused and _pressed entries take four
     * consecutive low values, here 0x7f0d0025 to 0x7f0d0028.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0d0096;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0d0025;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0026;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0027;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0028;
    public static final int common_google_signin_btn_text_light = 0x7f0d0097;
    public static final int common_google_signin_btn_text_light_default = 0x7f0d0029;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0d002a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0d002b;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0d002c;
    public static final int common_plus_signin_btn_text_dark = 0x7f0d0098;
    public static final int common_plus_signin_btn_text_dark_default = 0x7f0d002d;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d002e;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d002f;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0030;
    public static final int common_plus_signin_btn_text_light = 0x7f0d0099;
    public static final int common_plus_signin_btn_text_light_default = 0x7f0d0031;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0032;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f0d0033;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d0034;
    public static final int day_reading_mode_color = 0x7f0d0035;
    public static final int dialog_title_separator = 0x7f0d0036;
    public static final int dim_foreground_disabled_material_dark = 0x7f0d0037;
    public static final int dim_foreground_disabled_material_light = 0x7f0d0038;
    public static final int dim_foreground_material_dark = 0x7f0d0039;
    public static final int dim_foreground_material_light = 0x7f0d003a;
    public static final int disabled_text = 0x7f0d003b;
    /**
     * epub_highlight_color, epub_note_color and epub_search_text_background_color take 0x7f0d003c
     * to 0x7f0d003e in the same order as their names.
     */
    public static final int epub_highlight_color = 0x7f0d003c;
    public static final int epub_note_color = 0x7f0d003d;
    public static final int epub_search_text_background_color = 0x7f0d003e;
    public static final int foreground_material_dark = 0x7f0d003f;
    public static final int foreground_material_light = 0x7f0d0040;
    /**
     * The gray_ names run in value order from 0x7f0d0041 to 0x7f0d0047 because their suffixes sort
     * the same way as text; since every value is written as a literal, inserting a new name among
     * them shifts none of these.
     */
    public static final int gray_55 = 0x7f0d0041;
    public static final int gray_77 = 0x7f0d0042;
    public static final int gray_99 = 0x7f0d0043;
    public static final int gray_bb = 0x7f0d0044;
    public static final int gray_cc = 0x7f0d0045;
    public static final int gray_dd = 0x7f0d0046;
    public static final int gray_f2 = 0x7f0d0047;
    public static final int gray_reading_mode_color = 0x7f0d0048;
    public static final int help_listview_background = 0x7f0d0049;
    public static final int highlighted_text_material_dark = 0x7f0d004a;
    public static final int highlighted_text_material_light = 0x7f0d004b;
    public static final int hint_foreground_material_dark = 0x7f0d004c;
    public static final int hint_foreground_material_light = 0x7f0d004d;
    public static final int home_page_bullets = 0x7f0d004e;
    public static final int home_page_bullets_stroke = 0x7f0d004f;
    public static final int home_separator = 0x7f0d0050;
    public static final int incode = 0x7f0d0051;
    public static final int list_separator = 0x7f0d0052;
    public static final int main_color = 0x7f0d0053;
    public static final int main_color_opacity_35 = 0x7f0d0054;
    public static final int material_blue_grey_800 = 0x7f0d0055;
    public static final int material_blue_grey_900 = 0x7f0d0056;
    public static final int material_blue_grey_950 = 0x7f0d0057;
    public static final int material_deep_teal_200 = 0x7f0d0058;
    public static final int material_deep_teal_500 = 0x7f0d0059;
    public static final int material_grey_100 = 0x7f0d005a;
    public static final int material_grey_300 = 0x7f0d005b;
    public static final int material_grey_50 = 0x7f0d005c;
    public static final int material_grey_600 = 0x7f0d005d;
    public static final int material_grey_800 = 0x7f0d005e;
    public static final int material_grey_850 = 0x7f0d005f;
    public static final int material_grey_900 = 0x7f0d0060;
    public static final int message_color = 0x7f0d0061;
    public static final int message_color_opacity_50 = 0x7f0d0062;
    public static final int night_reading_mode_color = 0x7f0d0063;
    public static final int price_number = 0x7f0d0064;
    public static final int primary_dark_material_dark = 0x7f0d0065;
    public static final int primary_dark_material_light = 0x7f0d0066;
    public static final int primary_material_dark = 0x7f0d0067;
    public static final int primary_material_light = 0x7f0d0068;
    public static final int primary_text_default_material_dark = 0x7f0d0069;
    public static final int primary_text_default_material_light = 0x7f0d006a;
    public static final int primary_text_disabled_material_dark = 0x7f0d006b;
    public static final int primary_text_disabled_material_light = 0x7f0d006c;
    /**
     * The offset from pull_to_refresh_1 equals the trailing digit minus one (0x7f0d0070 minus
     * 0x7f0d006d is 3 for _4) only because these four literals are consecutive; nothing in the
     * class enforces it.
     */
    public static final int pull_to_refresh_1 = 0x7f0d006d;
    public static final int pull_to_refresh_2 = 0x7f0d006e;
    public static final int pull_to_refresh_3 = 0x7f0d006f;
    public static final int pull_to_refresh_4 = 0x7f0d0070;
    public static final int ripple_material_dark = 0x7f0d0071;
    public static final int ripple_material_light = 0x7f0d0072;
    public static final int secondary_color = 0x7f0d0073;
    public static final int secondary_color_opacity_60 = 0x7f0d0074;
    public static final int secondary_text_default_material_dark = 0x7f0d0075;
    public static final int secondary_text_default_material_light = 0x7f0d0076;
    public static final int secondary_text_disabled_material_dark = 0x7f0d0077;
    public static final int secondary_text_disabled_material_light = 0x7f0d0078;
    public static final int separator_color = 0x7f0d0079;
    public static final int separator_detail_screen = 0x7f0d007a;
    public static final int shadow_color = 0x7f0d007b;
    public static final int switch_thumb_disabled_material_dark = 0x7f0d007c;
    public static final int switch_thumb_disabled_material_light = 0x7f0d007d;
    /**
     * switch_thumb_material_dark and _light take 0x7f0d009a and 0x7f0d009b, the top of the range,
     * while the entries on either side continue the low sequence from 0x7f0d007d to 0x7f0d007e.
     */
    public static final int switch_thumb_material_dark = 0x7f0d009a;
    public static final int switch_thumb_material_light = 0x7f0d009b;
    public static final int switch_thumb_normal_material_dark = 0x7f0d007e;
    public static final int switch_thumb_normal_material_light = 0x7f0d007f;
    /**
     * From here to the end the low sequence runs without interruption, 0x7f0d0080 through
     * 0x7f0d008b, one value per line.
     */
    public static final int tab_background_color = 0x7f0d0080;
    public static final int tab_bar_background = 0x7f0d0081;
    public static final int tab_bar_divider = 0x7f0d0082;
    public static final int tab_bar_selector = 0x7f0d0083;
    public static final int transparent = 0x7f0d0084;
    public static final int txt_alert = 0x7f0d0085;
    public static final int txt_notbook = 0x7f0d0086;
    public static final int viewer_current_progress = 0x7f0d0087;
    public static final int viewer_progress_bar = 0x7f0d0088;
    public static final int viewer_reading_info_text_color = 0x7f0d0089;
    public static final int viewer_text_selector_background = 0x7f0d008a;
    /**
     * white holds 0x7f0d008b, the last low value. The high values start one above it at
     * 0x7f0d008c, so the two runs meet without gap or overlap, and a new entry needs a value above
     * 0x7f0d009b to stay unique.
     */
    public static final int white = 0x7f0d008b;
}
