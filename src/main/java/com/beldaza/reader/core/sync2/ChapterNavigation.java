/*
 * Applies a server-side EPUB reading point that compareReadingPoint queued. When confirm is false,
 * ApplyPosition writes the position straight away. When confirm is true and the reader isn't
 * already at that href and page, a dialog asks the user first. On confirm, ConfirmAcceptRunnable
 * applies the position and refreshes the page; on cancel, RejectAnalyticsRunnable only logs the
 * refusal. hrefs and pageIndex are the one-element arrays filled by LocationEntry.parsePoint, so
 * only index 0 is read.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.ProgressEntry;
import com.beldaza.reader.core.model.Resource;
import com.beldaza.reader.core.reading.BookLoader;
import com.beldaza.reader.core.util.ViewUtil;

class ChapterNavigation implements BookTask {
    final ReadingSync parent;
    final String[] hrefs;
    final ProgressEntry epubState;
    final int[] pageIndex;
    final Resource chapter;
    final long timestamp;
    final float percentageProgress;
    final BookLoader session;
    final boolean confirm;

    ChapterNavigation(ReadingSync parent, String[] hrefs, ProgressEntry epubState,
                      int[] pageIndex, Resource chapter, long timestamp, float percentageProgress, BookLoader session, boolean confirm) {
        this.parent = parent;
        this.hrefs = hrefs;
        this.epubState = epubState;
        this.pageIndex = pageIndex;
        this.chapter = chapter;
        this.timestamp = timestamp;
        this.percentageProgress = percentageProgress;
        this.session = session;
        this.confirm = confirm;
    }

    /**
     * True when the local entry's title already equals the server href and its index equals the
     * page index, so moving there would change nothing visible. A null hrefs[0] throws here.
     */
    protected boolean isAtReadingPoint() {
        return hrefs[0].equals(epubState.getTitle()) &&
                pageIndex[0] == epubState.getIndex();
    }

    @Override
    public void run() {

        Runnable applyPosition = new ApplyPosition(this);

        if (confirm) {

            // When confirm is true, the loader's activity must be an EpubReaderActivity, or this
            // cast throws ClassCastException.
            EpubReaderActivity activity = (EpubReaderActivity) session.getActivity();

            if (isAtReadingPoint()) {
                applyPosition.run();
            }
            else {
                // The plain ApplyPosition is wrapped rather than replaced, so the dialog's confirm
                // button first applies the position and then refreshes the page.
                applyPosition = new ConfirmAcceptRunnable(this, applyPosition, activity);
                Runnable reject = new RejectAnalyticsRunnable(this);
                ViewUtil.showAlertDialog(parent.context,
                        parent.context.getString(StringResources.are_you_sure),
                        parent.context.getString(StringResources.confirm_reading_point_changed),
                        parent.context.getString(StringResources.confirm), parent.context.getString(StringResources.cancel),
                        null, applyPosition, reject, null, null, true);
            }
        }
        else {
            applyPosition.run();
        }

    }
}
