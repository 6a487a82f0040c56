/*
 * Handles the bottom bar's previous-step button. It resets the reader area, pops the last saved
 * position from the previous-position manager, logs an analytics event and refreshes the reader.
 * The refresh runs last, after the position stack has been popped.
 */
package com.beldaza.reader.core.view.epubr;

import android.view.View;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.util.AnalyticsTracker;

class PreviousStepClickListener implements View.OnClickListener
{
    final EpubReaderBottomBar bottomBar;
    
    PreviousStepClickListener(EpubReaderBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v)
    {
        bottomBar.getEpubReaderView().resetReaderArea();
        bottomBar.readerView.getPreviousPositionManager().pop();

        // Log an analytic event
        AnalyticsTracker.trackEvent(
                bottomBar.getContext(),
                ShopConfig.getInstance(bottomBar.getContext()),
                StringResources.analytics_event_reader,
                StringResources.analytics_event_reader_change_step,
                StringResources.analytics_event_reader_change_step_previous_step_button);

        bottomBar.getEpubReaderView().refreshReader();
    }
}
