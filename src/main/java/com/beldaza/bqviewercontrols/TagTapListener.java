package com.beldaza.bqviewercontrols;

/**
 * Action on tap of an expanded tag
 */

public interface TagTapListener {

    /**
     * Called when expanded tag from ExpandableTagView is tapped
     *
     * @param tag tapped view
     */
    void onTagTapped(ExpandableTagView tag);
}
