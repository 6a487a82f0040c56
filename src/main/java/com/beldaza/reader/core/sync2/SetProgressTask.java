/*
 * Queued EPUB task that writes the server's readingPercentage into the entry's minimum progress.
 * compareReadingPoint adds it when the local value is not greater than the server's.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.model.ProgressEntry;

class SetProgressTask implements BookTask {
    final ReadingSync parent;
    final ProgressEntry epubState;
    final float percentage;

    SetProgressTask(ReadingSync parent, ProgressEntry point, float percentage) {
        this.parent = parent;
        this.epubState = point;
        this.percentage = percentage;
    }

    @Override
    public void run() {
        epubState.setMinProgress(percentage);
    }
}
