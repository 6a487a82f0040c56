/*
 * Declares int constants in a final class with no methods and no state. Each field is a static
 * final int set from a literal, so Java treats it as a compile-time constant. It is copied into
 * calling classes when they compile and can serve as a switch case label, so a changed value
 * reaches callers only after they are recompiled.
 */
package com.beldaza.reader.viewers.baseviewer;

public final class ArrayResources {
    public static final int analytics_event_category_selector_types = 0x7f0c0000;
    public static final int analytics_event_order_selector_types = 0x7f0c0001;
    public static final int analytics_screen_reader_epub_data_tabs = 0x7f0c0002;
    public static final int analytics_screen_shop_premium_tabs = 0x7f0c0003;
    public static final int analytics_screen_shop_tabs = 0x7f0c0004;
    /**
     * Values rise by one per line in declaration order, except here, where they jump from
     * 0x7f0c0004 to 0x7f0c0007; no constant in this class takes 0x7f0c0005 or 0x7f0c0006.
     */
    public static final int help_sections = 0x7f0c0007;
    public static final int help_sections_files = 0x7f0c0008;
    public static final int setting_font_type_options = 0x7f0c0009;
    public static final int setting_font_type_values = 0x7f0c000a;
    public static final int setting_reading_mode_values = 0x7f0c000b;
    public static final int setting_screen_category_orientation_dialog_options = 0x7f0c000c;
    public static final int setting_screen_category_orientation_values = 0x7f0c000d;
    public static final int setting_screen_category_page_transition_dialog_options = 0x7f0c000e;
    public static final int setting_screen_category_page_transition_values = 0x7f0c000f;
    public static final int setting_text_category_alignment_dialog_options = 0x7f0c0010;
    public static final int setting_text_category_alignment_values = 0x7f0c0011;
    public static final int setting_text_category_line_spacing_dialog_options = 0x7f0c0012;
    public static final int setting_text_category_line_spacing_values = 0x7f0c0013;
    public static final int setting_text_category_margins_dialog_options = 0x7f0c0014;
    public static final int setting_text_category_margins_values = 0x7f0c0015;
}
