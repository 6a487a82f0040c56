/*
 * Confirm action of the reading-point dialog built in ChapterNavigation. It runs the wrapped
 * position update, redraws the current page of the reader's read mode, and then records an
 * accepted go-to-reading-point analytics event.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.util.AnalyticsTracker;

class ConfirmAcceptRunnable implements Runnable{

    final ChapterNavigation parent;
    final Runnable navigate;
    final EpubReaderActivity activity;

    ConfirmAcceptRunnable(ChapterNavigation parent, Runnable navigate, EpubReaderActivity activity){
        this.parent=parent;
        this.navigate = navigate;
        this.activity = activity;
    }

    @Override
    public void run() {
        navigate.run();
        // The refresh must follow navigate.run(); before that call the progress entry still holds
        // the old reading point.
        activity.getReaderView().getEpubReaderAreaMgr().getReadMode().refreshCurrentPage();
        AnalyticsTracker.trackEvent(parent.parent.context, ShopConfig.getInstance(
                parent.parent.context), StringResources.analytics_event_reader,
                StringResources.analytics_event_reader_go_to_reading_point,
                        StringResources.analytics_event_reader_go_to_reading_point_accepted);
    }
}
