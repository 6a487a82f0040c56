package com.beldaza.bqviewercontrols;

import android.widget.SeekBar;

/**
 * Handles scrubbing progress SeekBar callbacks
 */
public interface SeekBarListener {

    /**
     * Called when the user starts dragging the seek bar.
     */
    void onSeekStart();

    /**
     *
     * @param seekBar reference to SeekBar widget - scrubbing progress
     * @param progress int progress value
     * @param fromUser flag if change is triggered by user
     */
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * Called when the user stops dragging the seek bar.
     */
    void onSeekStop();

    /**
     * Callback on back button tap
     */
    void onBackClick();
}
