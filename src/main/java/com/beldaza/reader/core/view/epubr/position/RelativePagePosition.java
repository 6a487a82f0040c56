/*
 * Position holding a page number, typed BY_RELATIVE_PAGE. fromModel builds it from a highlight's
 * page when that page is 1 or more.
 */
package com.beldaza.reader.core.view.epubr.position;

/**
 * Position given as a relative page.
 */
public class RelativePagePosition extends BasePosition {
    protected int relativePage;

    public RelativePagePosition(int relativePageE) {
        relativePage = relativePageE;
    }

    public int getRelativePage() {
        return relativePage;
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_RELATIVE_PAGE;
    }
}
