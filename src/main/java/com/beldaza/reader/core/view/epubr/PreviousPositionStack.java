/*
 * Keeps a history, capped at 100 entries, of places the reader jumped from, so the
 * previous-position control can return to them newest first. Each push enables that control in the
 * bottom bar, and emptying the history disables it.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.view.epubr.action.PositionAction;

import java.util.LinkedList;

public class PreviousPositionStack {
    protected EpubReaderView epubReaderView;
    /**
     * Holds PositionAction entries, with the oldest at the front and the newest at the back.
     */
    protected LinkedList positions = new LinkedList();

    public PreviousPositionStack(EpubReaderView epubReaderViewE) {
        epubReaderView = epubReaderViewE;
    }

    public EpubReaderView getEpubReaderView() {
        return epubReaderView;
    }

    public void push(PositionAction positionAction) {
        // Once 100 entries are held, the oldest is dropped first, so the list never grows past
        // 100.
        if (positions.size() >= 100) {
            positions.removeFirst();
        }
        positions.add(positionAction);
        epubReaderView.getEpubReaderBottomBar().setPreviousPositionEnabled(true);
    }

    public void reset() {
        clearAll();

    }

    private void clearAll() {
        positions.clear();
        epubReaderView.getEpubReaderBottomBar().setPreviousPositionEnabled(false);
    }

    public void pop() {
        if (!positions.isEmpty()) {
            // The newest entry is removed before navigating, so the same spot is not returned to
            // twice.
            PositionAction positionAction = (PositionAction) positions.removeLast();
            getEpubReaderView().getEpubReaderAreaMgr().getReadMode().navigateToTarget(positionAction, true);
            // The control stays enabled while older entries remain.
            if (positions.isEmpty()) {
                epubReaderView.getEpubReaderBottomBar().setPreviousPositionEnabled(false);
            }
        }
    }
}
