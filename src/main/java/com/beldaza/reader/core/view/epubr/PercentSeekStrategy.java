/*
 * Drives the seek slider in percent mode. The slider always runs from 0 to 100, and a released
 * value becomes a PercentAction. The current chapter's read state is turned into a whole-book
 * percent, so the slider can show where the reader is. PageSeekContainerView calls into it as one
 * of its SeekStrategy modes.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.action.PercentAction;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;

public class PercentSeekStrategy extends SeekStrategy {
    public PercentSeekStrategy(PageSeekContainerView pageSeekContainer) {
        super(pageSeekContainer);
    }

    @Override
    public Action createAction(int progress) {
        PercentAction percentAction = new PercentAction(progress);
        return percentAction;
    }

    @Override
    public void updateProgressData() {
        // Percent mode needs no page count, so the page-count animation is stopped here.
        seekContainer.getAbsPageCalcAnim().stop();
    }

    @Override
    public void updateSeekMax() {
        seekContainer.getSeekBar().setMax(100);
        seekContainer.enableSeekBar();
    }

    @Override
    public void showChapterLoading() {
        // The chapter-loading animation runs and the page-count one stops, whatever the pagination
        // state.
        seekContainer.getChapterLoadingAnim().start();
        seekContainer.getAbsPageCalcAnim().stop();
    }

    /**
     * Returns -1 when the chapter percent is unknown (negative). Otherwise it scales the chapter's
     * 0–100 percent into the span between the section's cumulative percent and its end percent.
     * Example: cumulative 40, end 60 and chapter 50 give 40 + 50 × 20 / 100 = 50.
     */
    public float getPercent(ChapterReadState chapterReadState, boolean[] backgroundState) {
        float res = chapterReadState.getPercent();
        if (res < 0) return -1;
        // The slider seeks by the book's percent, so the chapter's percent is placed in its section.
        Section section = chapterReadState.getChapter().getChapter();
        return section.getCumulativePercent() + res * (section.getEndPercent() - section.getCumulativePercent()) / 100;
    }

    @Override
    public int countSteps(ChapterReadState chapterReadState, boolean[] backgroundState) {
        float percent = getPercent(chapterReadState, backgroundState);
        // The cast truncates toward zero, so 49.9 becomes 49 and -1 stays -1.
        return (int)percent;
    }
}
