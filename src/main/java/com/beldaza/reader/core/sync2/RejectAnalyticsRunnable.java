/*
 * Cancel action of the reading-point dialog built in ChapterNavigation. It only records a rejected
 * go-to-reading-point analytics event and changes no reading state.
 */
package com.beldaza.reader.core.sync2;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.util.AnalyticsTracker;

class RejectAnalyticsRunnable implements Runnable {
    final ChapterNavigation parent;

    RejectAnalyticsRunnable(ChapterNavigation parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AnalyticsTracker.trackEvent(parent.parent.context, ShopConfig.getInstance(
                        parent.parent.context), StringResources.analytics_event_reader,
                StringResources.analytics_event_reader_go_to_reading_point,
                        StringResources.analytics_event_reader_go_to_reading_point_rejected);
    }
}
