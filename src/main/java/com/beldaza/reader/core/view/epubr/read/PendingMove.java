/*
 * A Runnable that holds a chapter state, a position and a relayout flag, all fixed at
 * construction, so a posted move later runs with those values. run either lays the chapter out
 * again at the position, passing true, or only moves it there.
 */
package com.beldaza.reader.core.view.epubr.read;

import com.beldaza.reader.core.view.epubr.position.Position;

/**
 * Moves a chapter to a position once it is laid out, or lays it out again there.
 */
class PendingMove implements Runnable {
    final ChapterReadState state;
    final Position position;
    final boolean relayout;

    PendingMove(ChapterReadState state, Position position, boolean relayout) {
        this.state = state;
        this.position = position;
        this.relayout = relayout;
    }

    @Override
    public void run() {
        if (relayout) {
            state.relayout(position, true);
        } else {
            state.moveTo(position);
        }
    }
}
