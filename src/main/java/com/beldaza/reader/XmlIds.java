/*
 * Maps XML resource names to integer ids 2131034112 to 2131034125, rising by one in declaration
 * order. Three fields are blank finals assigned in the static block. The other eleven are inline
 * constants that Java copies into callers at compile time.
 */
package com.beldaza.reader;

/**
 * Xml resource ids.
 */
public final class XmlIds {

    public static final int app_tracker_dev = 2131034112;
    public static final int app_tracker_fake = 2131034113;
    public static final int app_tracker_pro = 2131034114;
    public static final int global_tracker = 2131034115;
    /**
     * This field gets 2131034116 in the static block, between global_tracker (2131034115) and
     * pref_blank (2131034117). Because it is a blank final, it cannot be used as a switch case
     * label.
     */
    public static final int pref_app_info_configuration;
    public static final int pref_blank = 2131034117;
    public static final int pref_general_configuration;
    public static final int pref_headers_viewer = 2131034119;
    public static final int pref_user_configuration;
    public static final int pref_viewer_reading_info = 2131034121;
    public static final int pref_viewer_screen = 2131034122;
    public static final int pref_viewer_text = 2131034123;
    public static final int searchable_epub = 2131034124;
    public static final int searchable_store = 2131034125;

    static {
        // These assignments run once at class initialization, and each blank final must be
        // assigned exactly once.
        pref_app_info_configuration = 2131034116;
        pref_general_configuration = 2131034118;
        pref_user_configuration = 2131034120;
    }

}
