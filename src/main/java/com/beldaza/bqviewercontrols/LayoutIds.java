package com.beldaza.bqviewercontrols;

/**
 * Contains ids definitions of layouts used in BQViewerControls library.
 */
public final class LayoutIds {

    /**
     * Constant layout id that must match the resources.
     */
    public static final int bottom_bar_view = 2130903077;
}
