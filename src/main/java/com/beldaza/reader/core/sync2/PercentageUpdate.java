/*
 * Queued PDF task that passes the server's readingPercentage to Progress.setMaxPercent.
 * compareProgress adds it when the local percentage is not greater than the server's.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.model.Progress;

class PercentageUpdate implements BookTask {
    final ReadingSync parent;
    final Progress epubState;
    final float percentage;

    PercentageUpdate(ReadingSync parent, Progress position, float percentage) {
        this.parent = parent;
        this.epubState = position;
        this.percentage = percentage;
    }

    @Override
    public void run() {
        epubState.setMaxPercent(percentage);
    }
}
