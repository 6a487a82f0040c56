package com.beldaza.reader.viewers.epubviewer;

/**
 * Constant representation of the menu ids.
 */
public final class MenuIds {

    /**
     * Blank final, assigned once in the static block, so its value is read at run time rather than
     * inlined.
     */
    public static final int activity_base_viewer_menu;
    public static final int epubr_menu_text_selection = 2131689473;

    static {
        activity_base_viewer_menu = 2131689472;
    }
}
