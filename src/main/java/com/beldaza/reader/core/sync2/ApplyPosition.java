/*
 * Writes a server reading point held by a ChapterNavigation into its progress entry (chapter,
 * server time, href, page, progress), then stamps the book's last-use date with the current time.
 */
package com.beldaza.reader.core.sync2;

import java.util.Date;

class ApplyPosition implements Runnable {
    final ChapterNavigation parent;

    ApplyPosition(ChapterNavigation parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.epubState.setEntry(parent.chapter.getIndex(), new Date(parent.timestamp),
                0, parent.hrefs[0],
                parent.pageIndex[0], parent.percentageProgress, false);

        parent.session.getBook().setLastUseDate(new Date());
    }
}
