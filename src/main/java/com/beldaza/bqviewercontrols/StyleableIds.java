/*
 * Holds the bottom bar's attribute id array and each attribute's index into it, for reading a
 * styled attributes array.
 */
package com.beldaza.bqviewercontrols;

/**
 * Contains ids definitions of attributes used in BQViewerControls library.
 */
public final class StyleableIds {

    /**
     * The index constants below point into this array, so its order must match them.
     */
    public static final int[] BottomBarView = new int[]{2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021};
    public static final int BottomBarView_backButtonDrawable = 1;
    public static final int BottomBarView_backgroundColor = 0;
    public static final int BottomBarView_progressCurrentAndMaxTextColor = 5;
    public static final int BottomBarView_progressDrawable = 3;
    public static final int BottomBarView_progressPercentageColor = 4;
    public static final int BottomBarView_progressThumbDrawable = 2;
}
