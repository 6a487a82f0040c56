/*
 * Assigns fixed int constants to boolean names in a final class with no methods; the twelve values
 * span 2131230720 to 2131230731 without repeats. The abc_ entries are declared in name order but
 * numbered in a different order, so position predicts nothing, while the last four follow on
 * consecutively.
 */
package com.beldaza.reader;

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

    public static final int has_ratings_enabled = 2131230729;

    public static final int isIBiblio = 2131230730;

    public static final int shop_has_premium_catalog = 2131230731;
}
