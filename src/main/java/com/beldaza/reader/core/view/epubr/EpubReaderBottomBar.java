/*
 * A linear layout holding the previous-position button and the page-slider container.
 * setReaderView must run after inflation and before anything else is called. It finds the child
 * views, wires their listeners and starts with the button hidden; before it runs, those fields are
 * null.
 */
package com.beldaza.reader.core.view.epubr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.beldaza.reader.core.Id;

/**
 * The reader's bar: the button back to the previous position and the page slider.
 */
public class EpubReaderBottomBar extends LinearLayout {

    EpubReaderView readerView;
    private View previousPositionButton;
    private PageSeekContainerView seekContainer;

    public EpubReaderBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setReaderView(EpubReaderView readerView) {
        // Set before the slider is initialised, since the slider reaches the reader through this
        // bar.
        this.readerView = readerView;
        previousPositionButton = findViewById(Id.epubr_viewer_previous_position_button);
        seekContainer = (PageSeekContainerView) findViewById(Id.epubr_viewer_bottombar_seek_page_container);
        seekContainer.init(this);
        previousPositionButton.setOnClickListener(new PreviousStepClickListener(this));
        setOnTouchListener(new BottomBarTouchListener(this));
        setPreviousPositionEnabled(false);
    }

    public EpubReaderView getEpubReaderView() {
        return readerView;
    }

    public PageSeekContainerView getPageSeekContainerView() {
        return seekContainer;
    }

    public void setPreviousPositionEnabled(boolean enabled) {
        previousPositionButton.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the button's space, so the slider beside it does not
        // move when the button comes and goes.
        previousPositionButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
