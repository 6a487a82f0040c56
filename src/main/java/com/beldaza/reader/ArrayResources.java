/*
 * Gives each array name a fixed int constant in a final class with no methods. The values rise by
 * one in declaration order from 2131492864 to 2131492885, with no gaps or repeats. These are
 * compile-time constants, so javac copies each value into every class that reads it, and
 * renumbering takes effect there only after those classes are recompiled. Most settings entries
 * come in adjacent pairs: an _options field followed by the matching _values field one higher.
 */
package com.beldaza.reader;

public final class ArrayResources {

    public static final int analytics_event_category_selector_types = 2131492864;

    public static final int analytics_event_order_selector_types = 2131492865;

    public static final int analytics_screen_reader_epub_data_tabs = 2131492866;

    public static final int analytics_screen_shop_premium_tabs = 2131492867;

    public static final int analytics_screen_shop_tabs = 2131492868;

    public static final int fragment_library_order_by_options = 2131492869;

    public static final int fragment_store_order_by_options = 2131492870;

    public static final int help_sections = 2131492871;

    public static final int help_sections_files = 2131492872;

    public static final int setting_font_type_options = 2131492873;

    public static final int setting_font_type_values = 2131492874;

    public static final int setting_reading_mode_values = 2131492875;

    public static final int setting_screen_category_orientation_dialog_options = 2131492876;

    public static final int setting_screen_category_orientation_values = 2131492877;

    public static final int setting_screen_category_page_transition_dialog_options = 2131492878;

    public static final int setting_screen_category_page_transition_values = 2131492879;

    public static final int setting_text_category_alignment_dialog_options = 2131492880;

    public static final int setting_text_category_alignment_values = 2131492881;

    public static final int setting_text_category_line_spacing_dialog_options = 2131492882;

    public static final int setting_text_category_line_spacing_values = 2131492883;

    public static final int setting_text_category_margins_dialog_options = 2131492884;

    /**
     * Highest value in this class, 2131492885; a new field needs a number not already used above,
     * or a switch over these constants stops compiling.
     */
    public static final int setting_text_category_margins_values = 2131492885;
}
