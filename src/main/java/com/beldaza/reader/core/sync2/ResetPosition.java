/*
 * Queued when a payload reports the entry's accumulated time spent as readingPeriod; when the
 * pending tasks run, it resets that counter on the progress entry.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.model.ProgressEntry;

class ResetPosition implements BookTask {
    final ReadingSync parent;
    final ProgressEntry point;

    ResetPosition(ReadingSync parent, ProgressEntry point) {
        this.parent = parent;
        this.point = point;
    }

    @Override
    public void run() {
        point.resetTimeSpent();
    }
}
