/*
 * Holds integer resource ids for dimensions. ExpandableTagView reads the last two through
 * getResources().getDimension to place a collapsed tag and widen its tap zone.
 */
package com.beldaza.bqviewercontrols;

/**
 * Contains ids definitions of dimensions used in BQViewerControls library.
 */
public final class DimenIds {

    public static final int bottom_bar_back_button_size = 2131296370;
    public static final int bottom_bar_container_padding_left = 2131296371;
    public static final int bottom_bar_height = 2131296372;
    public static final int bottom_bar_seekbar_height = 2131296373;
    public static final int bottom_bar_text_container_height = 2131296374;
    public static final int bottom_bar_text_container_padding_right = 2131296375;
    public static final int bottom_bar_text_container_width = 2131296263;
    public static final int bottom_bar_text_size = 2131296376;
    /**
     * Read once in animateTo: the collapsed X is this width minus the view width, so it is
     * negative when the view is wider.
     */
    public static final int expandable_tag_collapsed_width = 2131296389;
    public static final int expandable_tag_tap_offset = 2131296390;
}
