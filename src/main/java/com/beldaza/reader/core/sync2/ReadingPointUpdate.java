/*
 * Queued PDF task built by compareProgress when the server timestamp is newer than the local one.
 * It moves the reading position to the server's readingProgress and timestamp. If the loader has a
 * success callback, the user must confirm first, and that callback runs only after acceptance;
 * otherwise the position is applied at once with no dialog.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.Progress;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.util.ViewUtil;

import java.util.Date;

class ReadingPointUpdate implements BookTask {
    final ReadingSync parent;
    final Progress epubState;
    final float percentage;
    final long timestamp;
    final BookLoader session;

    ReadingPointUpdate(ReadingSync parent, Progress epubState, float percentage, long timestamp, BookLoader session) {
        this.parent = parent;
        this.epubState = epubState;
        this.percentage = percentage;
        this.timestamp = timestamp;
        this.session = session;
    }

    /**
     * Uses the server timestamp, not the current time, as the update date, and passes false as
     * updatePosition's flag.
     */
    public void applyPosition() {
        epubState.updatePosition(percentage, false, new Date(timestamp));
    }

    @Override
    public void run() {
        // A non-null success callback selects the confirmation path; ReadingPointAccepted relies
        // on this check when it runs the callback without testing for null.
        if (session.getSuccessCallback()!=null) {
            Runnable applyPosition = new ReadingPointAccepted(this);
            ViewUtil.confirmRes(parent.context, StringResources.confirm_reading_point_changed, applyPosition);
        }
        else {
            applyPosition();
        }
    }
}
