package com.beldaza.bqviewercontrols;

/**
 * Contains ids definitions of views used in BQViewerControls library.
 */
public final class ViewIds {

    /**
     * Constant view ids that must match the layout resources.
     */
    public static final int back_button = 2131624076;
    public static final int main_text = 2131624079;
    public static final int secondary_text = 2131624080;
    public static final int seek_page = 2131624077;
    public static final int text_container = 2131624078;
}
