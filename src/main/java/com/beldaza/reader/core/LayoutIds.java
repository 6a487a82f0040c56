/*
 * Holds layout resource identifiers as literal int constants rather than as references to the
 * generated R class, so their values stay fixed even if that class is regenerated. Each is a
 * static final int with a constant initializer, so the compiler copies the number into every class
 * that reads it, and changing one means recompiling those readers. The class holds nothing beyond
 * these constants. Every value shares the same upper half, and no two fields share a value.
 */
package com.beldaza.reader.core;

/**
 * Layout resource identifiers.
 */
public final class LayoutIds {
    
    /**
     * Declaration order does not follow value order: this field is one above epubr_note below it,
     * and activity_epub sits lower still.
     */
    public static final int epubr_viewer_bottombar = 0x7f030029;
    public static final int epubr_note = 0x7f030028;
    public static final int activity_epub = 0x7f03001d;
    public static final int dialog_rating = 0x7f030027;
    
    /**
     * From here through the notification group, values rise in declaration order, with a gap
     * between abc_select_dialog_material and notification_media_action.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
    public static final int abc_alert_dialog_material = 0x7f03000a;
    public static final int abc_dialog_title_material = 0x7f03000b;
    public static final int abc_expanded_menu_layout = 0x7f03000c;
    public static final int abc_list_menu_item_checkbox = 0x7f03000d;
    public static final int abc_list_menu_item_icon = 0x7f03000e;
    public static final int abc_list_menu_item_layout = 0x7f03000f;
    public static final int abc_list_menu_item_radio = 0x7f030010;
    public static final int abc_popup_menu_item_layout = 0x7f030011;
    public static final int abc_screen_content_include = 0x7f030012;
    public static final int abc_screen_simple = 0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abc_screen_toolbar = 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
    public static final int abc_search_view = 0x7f030017;
    public static final int abc_select_dialog_material = 0x7f030018;
    public static final int notification_media_action = 0x7f030058;
    public static final int notification_media_cancel_action = 0x7f030059;
    public static final int notification_template_big_media = 0x7f03005a;
    public static final int notification_template_big_media_narrow = 0x7f03005b;
    public static final int notification_template_lines = 0x7f03005c;
    public static final int notification_template_media = 0x7f03005d;
    public static final int notification_template_part_chronometer = 0x7f03005e;
    public static final int notification_template_part_time = 0x7f03005f;

    /**
     * Upper-case hex digits here give the same kind of int as the lower-case ones above; letter
     * case has no effect on the value.
     */
    public static final int select_dialog_item_material = 0x7F030062;
    public static final int select_dialog_multichoice_material = 0x7F030063;
    public static final int select_dialog_singlechoice_material = 0x7F030064;
    public static final int shop_view_new = 0x7F030066;
    public static final int support_simple_spinner_dropdown_item = 0x7F030067;

}
