/*
 * Links the seek slider to navigation. Touching the slider saves the current position on the
 * previous-position stack, and every change is added to the container's progress list. Releasing
 * it turns the final value into an action, navigates there, logs an analytics event and tells the
 * controller the seek has finished.
 */
package com.beldaza.reader.core.view.epubr;

import android.widget.SeekBar;

import com.beldaza.reader.core.ShopConfig;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.util.AnalyticsTracker;
import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.action.PositionAction;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    EpubReaderBottomBar bottomBar;
    PageSeekContainerView seekContainer;
    SeekBarListener (PageSeekContainerView seekContainerE, EpubReaderBottomBar bottomBarE) {
        seekContainer =seekContainerE;
        bottomBar = bottomBarE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresses, boolean fromUser) {
        // Only user drags notify the reader view, but changes set by code are still recorded
        // below.
        if (fromUser) {
            bottomBar.getEpubReaderView().onUserSeek();
        }

        // Values pile up during a drag and are cleared on release.
        seekContainer.seekProgresses.add(Integer.valueOf(progresses));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saved before any movement, so the previous-position control can return to where the drag
        // started.
        PositionAction positionAction = seekContainer.getCurrentPosition((boolean[]) null);
        bottomBar.getEpubReaderView().getPreviousPositionManager().push(positionAction);
        // The bars stay while the slider is dragged, as the viewers' bar keeps them.
        seekContainer.getEpubReaderActivity().onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The container builds the action from the slider's final value.
        Action action = seekContainer.createActionFromProgress(seekBar);
        seekContainer.getEpubWebViewMgrToRead().navigateToTarget(action, true);

        AnalyticsTracker.trackEvent(seekContainer.getContext(), ShopConfig.getInstance(seekContainer.getContext()), StringResources.analytics_event_reader, StringResources.analytics_event_reader_change_step, StringResources.analytics_event_reader_change_step_slider);

        // Cleared after navigating, so the next drag starts with an empty list.
        seekContainer.seekProgresses.clear();
        seekContainer.getEpubReaderActivity().getReaderController().onSeekFinished();
    }
}
