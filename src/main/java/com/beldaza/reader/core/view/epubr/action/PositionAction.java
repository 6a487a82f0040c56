/*
 * Navigation target that holds a page number and a Position. The previous-position stack stores
 * and replays these.
 */
package com.beldaza.reader.core.view.epubr.action;

import com.beldaza.reader.core.view.epubr.position.Position;

public class PositionAction extends Action {

    protected int page;
    protected Position position;

    public PositionAction(int pageE, Position positionE) {
        page = pageE;
        position = positionE;
    }

    public int getPage() {
        return page;
    }

    public Position getPosition() {
        return position;
    }
}
