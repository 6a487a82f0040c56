/*
 * The page slider and its texts. init wires them from the bottom bar. refresh chooses a
 * StepSeekStrategy when the paging mode is 1 and the pagination has pages, and a
 * PercentSeekStrategy otherwise, then calls showPosition. showPosition converts the current
 * laid-out chapter into a slider value through the strategy, and createActionFromProgress maps a
 * slider value back through the same strategy. onDraw paints two indicator animations over the
 * container.
 */
package com.beldaza.reader.core.view.epubr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldaza.reader.core.Id;
import com.beldaza.reader.core.act.epubr.EpubReaderActivity;
import com.beldaza.reader.core.model.ReaderPreferences;
import com.beldaza.reader.core.model.User;
import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.action.PositionAction;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;
import com.beldaza.reader.core.view.epubr.read.EpubWebViewManager;
import com.beldaza.reader.core.view.shared.BarIndicatorAnimation;
import com.beldaza.reader.core.view.shared.DotIndicatorAnimation;

import java.util.LinkedList;

/**
 * The page slider with its page texts. It seeks by steps once the pages are counted and by
 * percent while they are not counted; a dotted bar shows the counting and dots a chapter loading.
 */
public class PageSeekContainerView extends FrameLayout {

    /** Values the slider went through during a drag. */
    public final LinkedList seekProgresses = new LinkedList();

    private EpubReaderBottomBar bottomBar;
    private SeekBar seekBar;
    private TextView pageText;
    private TextView percentText;
    private SeekStrategy strategy;
    private BarIndicatorAnimation absPageCalcAnim;
    private DotIndicatorAnimation chapterLoadingAnim;

    public PageSeekContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the indicator animations would never
        // be painted.
        setWillNotDraw(false);
        absPageCalcAnim = new BarIndicatorAnimation(this);
        chapterLoadingAnim = new DotIndicatorAnimation(this);
    }

    void init(EpubReaderBottomBar bottomBar) {
        this.bottomBar = bottomBar;
        seekBar = (SeekBar) findViewById(Id.epubr_viewer_bottombar_seek_page);
        pageText = (TextView) findViewById(Id.epubr_viewer_bottombar_page_value);
        percentText = (TextView) findViewById(Id.epubr_viewer_bottombar_page_percent);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, bottomBar));
    }

    /** Chooses how to seek: by steps when paging counts pages, by percent otherwise. */
    public void refresh() {
        // Steps need both paging mode 1 and a counted page total. Before counting ends the total
        // is 0, so percent seeking is used.
        boolean counted = User.getInstance().getLibrary().getPagingMode() == 1
                && getEpubReaderActivity().getPagination().getPageCount() > 0;
        // A new strategy is built on every refresh, so a finished page count takes effect at the
        // next refresh.
        strategy = counted ? new StepSeekStrategy(this) : new PercentSeekStrategy(this);
        strategy.updateSeekMax();
        strategy.updateProgressData();
        showPosition();
    }

    /** Moves the slider and the texts to the position shown. */
    public void showPosition() {
        ChapterReadState state = getEpubWebViewMgrToRead().getCurrentChapter();
        // Nothing is shown before the first refresh sets a strategy, or while the current chapter
        // is missing or not yet laid out.
        if (strategy == null || state == null || !state.isDone()) {
            return;
        }
        // A negative count leaves the slider and texts as they were.
        int value = strategy.countSteps(state, null);
        if (value >= 0) {
            seekBar.setProgress(value);
            // Integer percent of the slider range: a value of 50 with a max of 199 gives 5000 /
            // 199 = 25, shown as "25%". A max of 0 shows "0%".
            percentText.setText((seekBar.getMax() > 0 ? value * 100 / seekBar.getMax() : 0) + "%");
            // Steps are shown 1-based: a value of 0 with a max of 199 reads "1 / 200". Percent
            // seeking shows no page text.
            pageText.setText(strategy instanceof StepSeekStrategy ? (value + 1) + " / " + (seekBar.getMax() + 1) : "");
        }
    }

    public Action createActionFromProgress(SeekBar seekBar) {
        return strategy.createAction(seekBar.getProgress());
    }

    /** Where the reader is, to come back to it; null before a chapter is shown. */
    public PositionAction getCurrentPosition(boolean[] flags) {
        ChapterReadState state = getEpubWebViewMgrToRead().getCurrentChapter();
        if (state == null || !state.isDone()) {
            return null;
        }
        // Pairs the chapter's index with a snapshot of the place in it, so the position can be
        // restored later.
        return new PositionAction(state.getChapter().getChapterIndex(), state.createSnapshot());
    }

    public PositionAction getPositionAction(boolean[] flags) {
        return getCurrentPosition(flags);
    }

    public EpubReaderActivity getEpubReaderActivity() {
        return bottomBar.getEpubReaderView().getEpubReaderActivity();
    }

    public EpubWebViewManager getEpubWebViewMgrToRead() {
        return bottomBar.getEpubReaderView().getEpubReaderAreaMgr().getReadMode();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void enableSeekBar() {
        seekBar.setEnabled(true);
    }

    public void disableSeekBar() {
        seekBar.setEnabled(false);
    }

    public BarIndicatorAnimation getAbsPageCalcAnim() {
        return absPageCalcAnim;
    }

    public DotIndicatorAnimation getChapterLoadingAnim() {
        return chapterLoadingAnim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both animations are given the container's full width and height on each frame it draws.
        absPageCalcAnim.draw(canvas, 0, getHeight(), getWidth(), getHeight());
        chapterLoadingAnim.draw(canvas, 0, getHeight(), getWidth(), getHeight());
    }
}
