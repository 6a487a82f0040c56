/*
 * Holds int constants named after boolean resources. All but one are compile-time constants, which
 * javac copies into any class that reads them, so a changed value reaches callers only after they
 * are recompiled.
 */
package com.beldaza.reader.viewers.epubviewer;

public final class BoolResources {

    public static final int abc_action_bar_embed_tabs = 2131230723;

    public static final int abc_action_bar_embed_tabs_pre_jb = 2131230721;

    public static final int abc_action_bar_expanded_action_views_exclusive = 2131230724;

    public static final int abc_allow_stacked_button_bar = 2131230720;

    public static final int abc_config_actionMenuItemAllCaps = 2131230725;

    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131230722;

    public static final int abc_config_closeDialogWhenTouchOutside = 2131230726;

    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131230727;

    public static final int has_help = 2131230728;

    /**
     * Blank final assigned in the static block, so other classes read it from this class at run
     * time and cannot use it as a switch case label; its value falls between has_ratings_enabled
     * and shop_has_premium_catalog.
     */
    public static final int isIBiblio;

    public static final int has_ratings_enabled = 2131230729;

    public static final int shop_has_premium_catalog = 2131230731;

    static {
        isIBiblio = 2131230730;
    }
}
