/*
 * Inflates the bar's layout into itself, styles it from XML attributes, and keeps the "page /
 * pages" and percentage texts in step with the slider. setNumberOfPages sets both the slider range
 * and the total the texts read. setCurrentPage or a drag moves the slider, and each position
 * change passes through onProgressChanged, which redraws the texts and then forwards the event.
 * Drag start, drag stop and back-button clicks are forwarded too, but only while a listener is
 * set.
 */
package com.beldaza.bqviewercontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The viewers' bottom bar: a back button, the page slider and the "page / pages" and percentage
 * texts. Slider moves and the back button go to the SeekBarListener.
 */
public class BottomBarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private final ImageButton backButton;
    private final SeekBar seekBar;
    private final TextView mainText;
    private final TextView secondaryText;
    /**
     * Null until setBottomBarInteractionListener is called; every callback checks it, so events
     * before then are dropped.
     */
    private SeekBarListener listener;
    /**
     * Total shown in the texts; while it is zero or less, showPage blanks both texts.
     */
    private int numberOfPages;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach true makes this layout the parent, so the findViewById calls below
        // work only after this line.
        LayoutInflater.from(context).inflate(LayoutIds.bottom_bar_view, this, true);
        backButton = (ImageButton) findViewById(ViewIds.back_button);
        seekBar = (SeekBar) findViewById(ViewIds.seek_page);
        mainText = (TextView) findViewById(ViewIds.main_text);
        secondaryText = (TextView) findViewById(ViewIds.secondary_text);

        // Every attribute is optional: colors fall back to the defaults given here, and a missing
        // drawable keeps the layout's own; the array is recycled once the last value is read.
        TypedArray styled = context.obtainStyledAttributes(attrs, StyleableIds.BottomBarView);
        setBackgroundColor(styled.getColor(StyleableIds.BottomBarView_backgroundColor, 0xEE222222));
        Drawable back = styled.getDrawable(StyleableIds.BottomBarView_backButtonDrawable);
        if (back != null) {
            backButton.setImageDrawable(back);
        }
        Drawable thumb = styled.getDrawable(StyleableIds.BottomBarView_progressThumbDrawable);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }
        Drawable progress = styled.getDrawable(StyleableIds.BottomBarView_progressDrawable);
        if (progress != null) {
            seekBar.setProgressDrawable(progress);
        }
        mainText.setTextColor(styled.getColor(StyleableIds.BottomBarView_progressCurrentAndMaxTextColor, 0xFFFFFFFF));
        secondaryText.setTextColor(styled.getColor(StyleableIds.BottomBarView_progressPercentageColor, 0xFFBBBBBB));
        styled.recycle();

        seekBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(this);
    }

    public void setBottomBarInteractionListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
        // The slider counts 0-based pages, so its max is one less than the count, e.g. 10 pages
        // give positions 0 to 9; a count of 0 gives max 0 rather than -1.
        seekBar.setMax(Math.max(0, numberOfPages - 1));
        // Redraws the texts for the current slider position against the new total.
        showPage(seekBar.getProgress());
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    /** Moves the slider to the page (0-based); animated only changes how the slider gets there. */
    public void setCurrentPage(int pageIndex, boolean animated) {
        // showPage is also called directly because SeekBar reports only an actual change of
        // position, so an unchanged page would otherwise leave the texts stale.
        seekBar.setProgress(pageIndex);
        showPage(pageIndex);
    }

    public int getCurrentPage() {
        return seekBar.getProgress();
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setBackButtonVisibility(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPage(int pageIndex) {
        // Example: index 2 of 8 pages shows "3 / 8" and (3 * 100) / 8 = 37 by integer division, so
        // "37%"; the last index always gives 100%.
        if (numberOfPages > 0) {
            mainText.setText((pageIndex + 1) + " / " + numberOfPages);
            secondaryText.setText(((pageIndex + 1) * 100 / numberOfPages) + "%");
        } else {
            mainText.setText("");
            secondaryText.setText("");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showPage(progress);
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStop();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onBackClick();
        }
    }
}
