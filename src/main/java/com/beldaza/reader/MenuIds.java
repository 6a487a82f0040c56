/*
 * Maps menu names to integer ids 2131689472 to 2131689477, rising by one in declaration order. Two
 * fields are inline compile-time constants. The other four are blank finals set in the static
 * block.
 */
package com.beldaza.reader;

/**
 * Menu resource ids.
 */
public final class MenuIds {

    public static final int activity_base_viewer_menu = 2131689472;
    public static final int epubr_menu_text_selection = 2131689473;
    public static final int fragment_home_menu;
    public static final int fragment_library_menu;
    public static final int fragment_store_menu;
    public static final int fragment_store_search_result_menu;

    static {
        // These four run once at class initialization, so callers read them at runtime instead of
        // inlining them.
        fragment_home_menu = 2131689474;
        fragment_library_menu = 2131689475;
        fragment_store_menu = 2131689476;
        fragment_store_search_result_menu = 2131689477;
    }

}
