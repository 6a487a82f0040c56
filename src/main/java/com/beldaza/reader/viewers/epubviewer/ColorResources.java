/*
 * Holds int constants named after color resources, declared in ASCII name order while their values
 * form two separate ascending runs. Fields with initializers are compile-time constants, which
 * javac copies into any class that reads them, so a changed value reaches callers only after they
 * are recompiled. The two fields set in the static block are instead read from this class at run
 * time. The class is final and declares no constructor, so it cannot be extended.
 */
package com.beldaza.reader.viewers.epubviewer;

public final class ColorResources {

    /**
     * Starts the upper run of values, 2131558540 to 2131558555, which lies above every other value
     * here; within it, values rise in declaration order, so the next constant is 2131558541.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558540;

    public static final int abc_background_cache_hint_selector_material_light = 2131558541;

    public static final int abc_color_highlight_material = 2131558542;

    /**
     * Lowest value in this class, 2131558400, which starts the lower run; that run rises in
     * declaration order and ends at white with 2131558539.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;

    public static final int abc_primary_text_disable_only_material_dark = 2131558543;

    public static final int abc_primary_text_disable_only_material_light = 2131558544;

    public static final int abc_primary_text_material_dark = 2131558545;

    public static final int abc_primary_text_material_light = 2131558546;

    /**
     * This constant sits in the upper run at 2131558547, while its _normal, _pressed and _selected
     * variants take 2131558401 to 2131558403 from the lower run, so related names are not
     * numerically adjacent.
     */
    public static final int abc_search_url_text = 2131558547;

    public static final int abc_search_url_text_normal = 2131558401;

    public static final int abc_search_url_text_pressed = 2131558402;

    public static final int abc_search_url_text_selected = 2131558403;

    public static final int abc_secondary_text_material_dark = 2131558548;

    public static final int abc_secondary_text_material_light = 2131558549;

    /**
     * The dark and light values are one apart, 2131558404 and 2131558405, as with the other pairs
     * here whose names end in _dark and _light.
     */
    public static final int accent_material_dark = 2131558404;

    public static final int accent_material_light = 2131558405;

    public static final int action_bar = 2131558406;

    public static final int action_bar_color = 2131558407;

    public static final int action_bar_stroke = 2131558408;

    public static final int action_bar_title = 2131558409;

    public static final int action_bar_title_color = 2131558410;

    public static final int avc_release_notes_background = 2131558411;

    public static final int avc_text = 2131558412;

    public static final int background_floating_material_dark = 2131558413;

    public static final int background_floating_material_light = 2131558414;

    public static final int background_holo_light = 2131558415;

    public static final int background_holo_light_gray = 2131558416;

    public static final int background_material_dark = 2131558417;

    public static final int background_material_light = 2131558418;

    public static final int beige_reading_mode_color = 2131558419;

    public static final int bg_message_detail_screen = 2131558420;

    public static final int black = 2131558421;

    public static final int black_overlay = 2131558422;

    public static final int book_download_bar = 2131558423;

    public static final int book_progress_bar = 2131558424;

    public static final int bq_pager_tab_strip_background_tab_pressed = 2131558425;

    public static final int bright_foreground_disabled_material_dark = 2131558426;

    public static final int bright_foreground_disabled_material_light = 2131558427;

    public static final int bright_foreground_inverse_material_dark = 2131558428;

    public static final int bright_foreground_inverse_material_light = 2131558429;

    public static final int bright_foreground_material_dark = 2131558430;

    public static final int bright_foreground_material_light = 2131558431;

    public static final int button_material_dark = 2131558432;

    public static final int button_material_light = 2131558433;

    public static final int color_landing = 2131558434;

    public static final int color_landing_no_network = 2131558435;

    public static final int common_action_bar_splitter = 2131558436;

    /**
     * This name and its _light counterpart take 2131558550 and 2131558551 in the upper run, while
     * their four dark and four light state variants take 2131558437 to 2131558444 in the lower
     * run; the group starting at common_plus_signin_btn_text_dark follows the same layout.
     */
    public static final int common_google_signin_btn_text_dark = 2131558550;

    /**
     * Dark and light state variants are four apart here, 2131558437 for dark_default and
     * 2131558441 for light_default, unlike the one-apart pairs whose names end in _dark and
     * _light.
     */
    public static final int common_google_signin_btn_text_dark_default = 2131558437;

    public static final int common_google_signin_btn_text_dark_disabled = 2131558438;

    public static final int common_google_signin_btn_text_dark_focused = 2131558439;

    public static final int common_google_signin_btn_text_dark_pressed = 2131558440;

    public static final int common_google_signin_btn_text_light = 2131558551;

    public static final int common_google_signin_btn_text_light_default = 2131558441;

    public static final int common_google_signin_btn_text_light_disabled = 2131558442;

    public static final int common_google_signin_btn_text_light_focused = 2131558443;

    public static final int common_google_signin_btn_text_light_pressed = 2131558444;

    public static final int common_plus_signin_btn_text_dark = 2131558552;

    public static final int common_plus_signin_btn_text_dark_default = 2131558445;

    public static final int common_plus_signin_btn_text_dark_disabled = 2131558446;

    public static final int common_plus_signin_btn_text_dark_focused = 2131558447;

    public static final int common_plus_signin_btn_text_dark_pressed = 2131558448;

    public static final int common_plus_signin_btn_text_light = 2131558553;

    public static final int common_plus_signin_btn_text_light_default = 2131558449;

    public static final int common_plus_signin_btn_text_light_disabled = 2131558450;

    public static final int common_plus_signin_btn_text_light_focused = 2131558451;

    public static final int common_plus_signin_btn_text_light_pressed = 2131558452;

    public static final int day_reading_mode_color = 2131558453;

    public static final int dialog_title_separator = 2131558454;

    public static final int dim_foreground_disabled_material_dark = 2131558455;

    public static final int dim_foreground_disabled_material_light = 2131558456;

    public static final int dim_foreground_material_dark = 2131558457;

    public static final int dim_foreground_material_light = 2131558458;

    public static final int disabled_text = 2131558459;

    /**
     * Declared without an initializer and set in the static block, so it is not a constant
     * variable: javac does not inline it, and it cannot serve as a switch case label or an
     * annotation value.
     */
    public static final int epub_highlight_color;

    /**
     * Treated the same way as epub_highlight_color; its value is one above that field's.
     */
    public static final int epub_note_color;

    /**
     * Continues the lower run at 2131558462; the two static-block fields fill 2131558460 and
     * 2131558461 between disabled_text and this constant.
     */
    public static final int epub_search_text_background_color = 2131558462;

    public static final int foreground_material_dark = 2131558463;

    public static final int foreground_material_light = 2131558464;

    public static final int gray_55 = 2131558465;

    public static final int gray_77 = 2131558466;

    public static final int gray_99 = 2131558467;

    public static final int gray_bb = 2131558468;

    public static final int gray_cc = 2131558469;

    public static final int gray_dd = 2131558470;

    public static final int gray_f2 = 2131558471;

    public static final int gray_reading_mode_color = 2131558472;

    public static final int help_listview_background = 2131558473;

    public static final int highlighted_text_material_dark = 2131558474;

    public static final int highlighted_text_material_light = 2131558475;

    public static final int hint_foreground_material_dark = 2131558476;

    public static final int hint_foreground_material_light = 2131558477;

    public static final int home_page_bullets = 2131558478;

    public static final int home_page_bullets_stroke = 2131558479;

    public static final int home_separator = 2131558480;

    public static final int incode = 2131558481;

    public static final int list_separator = 2131558482;

    public static final int main_color = 2131558483;

    public static final int main_color_opacity_35 = 2131558484;

    public static final int material_blue_grey_800 = 2131558485;

    public static final int material_blue_grey_900 = 2131558486;

    public static final int material_blue_grey_950 = 2131558487;

    public static final int material_deep_teal_200 = 2131558488;

    public static final int material_deep_teal_500 = 2131558489;

    public static final int material_grey_100 = 2131558490;

    public static final int material_grey_300 = 2131558491;

    /**
     * Names compare as text, so material_grey_50 comes after material_grey_300; the values still
     * rise in declaration order, 2131558491 for 300, 2131558492 for 50, 2131558493 for 600.
     */
    public static final int material_grey_50 = 2131558492;

    public static final int material_grey_600 = 2131558493;

    public static final int material_grey_800 = 2131558494;

    public static final int material_grey_850 = 2131558495;

    public static final int material_grey_900 = 2131558496;

    public static final int message_color = 2131558497;

    public static final int message_color_opacity_50 = 2131558498;

    public static final int night_reading_mode_color = 2131558499;

    public static final int price_number = 2131558500;

    public static final int primary_dark_material_dark = 2131558501;

    public static final int primary_dark_material_light = 2131558502;

    public static final int primary_material_dark = 2131558503;

    public static final int primary_material_light = 2131558504;

    public static final int primary_text_default_material_dark = 2131558505;

    public static final int primary_text_default_material_light = 2131558506;

    public static final int primary_text_disabled_material_dark = 2131558507;

    public static final int primary_text_disabled_material_light = 2131558508;

    public static final int pull_to_refresh_1 = 2131558509;

    public static final int pull_to_refresh_2 = 2131558510;

    public static final int pull_to_refresh_3 = 2131558511;

    public static final int pull_to_refresh_4 = 2131558512;

    public static final int ripple_material_dark = 2131558513;

    public static final int ripple_material_light = 2131558514;

    public static final int secondary_color = 2131558515;

    public static final int secondary_color_opacity_60 = 2131558516;

    public static final int secondary_text_default_material_dark = 2131558517;

    public static final int secondary_text_default_material_light = 2131558518;

    public static final int secondary_text_disabled_material_dark = 2131558519;

    public static final int secondary_text_disabled_material_light = 2131558520;

    public static final int separator_color = 2131558521;

    public static final int separator_detail_screen = 2131558522;

    public static final int shadow_color = 2131558523;

    public static final int switch_thumb_disabled_material_dark = 2131558524;

    public static final int switch_thumb_disabled_material_light = 2131558525;

    /**
     * Back in the upper run at 2131558554, with 2131558555 for the light variant, while the
     * _disabled and _normal switch_thumb constants around it take lower values.
     */
    public static final int switch_thumb_material_dark = 2131558554;

    public static final int switch_thumb_material_light = 2131558555;

    public static final int switch_thumb_normal_material_dark = 2131558526;

    public static final int switch_thumb_normal_material_light = 2131558527;

    public static final int tab_background_color = 2131558528;

    public static final int tab_bar_background = 2131558529;

    public static final int tab_bar_divider = 2131558530;

    public static final int tab_bar_selector = 2131558531;

    public static final int transparent = 2131558532;

    public static final int txt_alert = 2131558533;

    public static final int txt_notbook = 2131558534;

    public static final int viewer_current_progress = 2131558535;

    public static final int viewer_progress_bar = 2131558536;

    public static final int viewer_reading_info_text_color = 2131558537;

    public static final int viewer_text_selector_background = 2131558538;

    /**
     * Last declaration and highest value of the lower run, 2131558539.
     */
    public static final int white = 2131558539;

    static {
        // Runs once during class initialization, before any code can read the two blank finals; a
        // read of an initialized constant alone does not start this, because javac has already
        // copied that value into the reading class.
        epub_highlight_color = 2131558460;
        epub_note_color = 2131558461;
    }
}
