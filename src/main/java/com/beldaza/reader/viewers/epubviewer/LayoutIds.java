/*
 * Holds the integer layout resource ids that the epub viewer passes to Android inflation calls,
 * one public static final int per layout; NoteDialog, for one, inflates note_dialog. The class
 * only declares constants, so nothing is instantiated and no state is shared beyond these values.
 * All values are distinct and rise with declaration order, including the two assigned in the
 * static block.
 */
package com.beldaza.reader.viewers.epubviewer;

/**
 * Constant representation of the layout ids.
 */
public final class LayoutIds {

    // AppCompat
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
    /**
     * The AppCompat block ends here, and its values step by exactly one from
     * abc_action_bar_title_item; the next group continues at higher values, so a new entry must
     * not reuse a value already taken.
     */
    public static final int abc_select_dialog_material = 2130903064;

    public static final int activity_base_viewer = 2130903067;
    public static final int activity_base_viewer_search_bar = 2130903068;
    /**
     * Declared without an initializer, so it is a blank final that the static block must assign
     * exactly once. Because it is not a compile-time constant, it cannot serve as a switch case
     * label, and callers read its value from this class at run time instead of having it copied
     * in.
     */
    public static final int activity_epub;
    public static final int bottom_bar_view = 2130903077;
    public static final int dialog_rating = 2130903079;
    public static final int epubr_note = 2130903080;
    public static final int epubr_viewer_bottombar = 2130903081;
    public static final int fragment_viewer_chapter_index = 2130903118;
    public static final int fragment_viewer_data = 2130903119;
    public static final int fragment_viewer_metadata = 2130903120;
    public static final int fragment_viewer_metadata_header_item = 2130903121;
    public static final int fragment_viewer_metadata_listview_item = 2130903122;
    public static final int fragment_viewer_metadata_row_item = 2130903123;
    public static final int fragment_viewer_search = 2130903124;
    public static final int fragment_viewer_search_metadata_row_item = 2130903125;
    /**
     * Also a blank final assigned in the static block. NoteDialog.onCreate inflates this layout as
     * its content, so the layout must contain the text-in-range and content-edit views that the
     * dialog looks up afterwards.
     */
    public static final int note_dialog;
    public static final int notification_media_action = 2130903128;
    public static final int notification_media_cancel_action = 2130903129;
    public static final int notification_template_big_media = 2130903130;
    public static final int notification_template_big_media_narrow = 2130903131;
    public static final int notification_template_lines = 2130903132;
    public static final int notification_template_media = 2130903133;
    public static final int notification_template_part_chronometer = 2130903134;
    public static final int notification_template_part_time = 2130903135;
    public static final int quick_settings_action_provider = 2130903137;
    public static final int select_dialog_item_material = 2130903138;
    public static final int select_dialog_multichoice_material = 2130903139;
    public static final int select_dialog_singlechoice_material = 2130903140;
    public static final int shop_view_new = 2130903142;
    public static final int support_simple_spinner_dropdown_item = 2130903143;

    static {
        // Runs once when the class is first initialized. Both values keep the ascending order:
        // activity_epub falls between activity_base_viewer_search_bar and bottom_bar_view, and
        // note_dialog between fragment_viewer_search_metadata_row_item and
        // notification_media_action.
        activity_epub = 2130903069;
        note_dialog = 2130903127;
    }
}
