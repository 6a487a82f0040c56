/*
 * Drives the seek slider in page-step mode, where slider value N stands for step N+1. Until the
 * book's pages are counted, the slider is disabled and the page-count animation is fed per-section
 * weights. Once a count exists, the slider spans 0 to count-1 and a chapter's read state becomes a
 * zero-based slider value.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.model.ChapterLayout2;
import com.beldaza.reader.core.model.Section;
import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.action.StepAction;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;

import java.util.ArrayList;

public class StepSeekStrategy extends SeekStrategy {
    public StepSeekStrategy(PageSeekContainerView pageSeekContainer) {
        super(pageSeekContainer);
    }

    @Override
    public Action createAction(int progress) {
        // Slider values are zero-based and steps are one-based, so slider 0 makes StepAction(1).
        int step = increment(progress);
        StepAction stepAction = new StepAction(step);
        return stepAction;
    }

    private static int increment(int step) {
        return step+1;
    }

    private static int decrement(int step) {
        return step-1;
    }

    @Override
    public void updateProgressData() {
        ChapterLayout2 pagination = seekContainer.getEpubReaderActivity().getPagination();
        // With no pages counted yet, each section is weighted by its offset so the animation can
        // show progress through the sections.
        if (pagination.getPageCount() <= 0) {
            ArrayList<Section> sections = pagination.getSpine().getChapters();
            int l = sections.size();
            long[] weights = new long[l];
            boolean allNoPositiveWeight = false;
            long w = 0;
            int i = 0;
            for (Section section : sections) {
                long weight = section.getOffset();
                // A single non-positive offset discards every weight gathered so far in favour of
                // equal ones.
                if (weight <= 0) {
                    allNoPositiveWeight = true;
                    break;
                }
                weights[i] = weight;
                w += weight;
                ++i;
            }
            if (allNoPositiveWeight) {
                //reset
                w = 10000;
                for (int j=0; j<l; j++) {
                    weights[j] = w / l;
                }
            }
            seekContainer.getAbsPageCalcAnim().startWith(weights,w);
        }
        else {
            seekContainer.getAbsPageCalcAnim().stop();
        }
    }

    @Override
    public void updateSeekMax() {
        int pages = seekContainer.getEpubReaderActivity().getPagination().getPageCount();
        if (pages > 0) {
            // The top slider value is pages-1, so 250 pages give a range of 0 to 249.
            seekContainer.getSeekBar().setMax(decrement(pages));
            seekContainer.enableSeekBar();
        }
        else {
            seekContainer.disableSeekBar();
        }
    }

    @Override
    public void showChapterLoading() {
        // Without a page count, the chapter-loading animation is stopped and the page-count
        // animation is left as it is.
        if (seekContainer.getEpubReaderActivity().getPagination().getPageCount() > 0) {
            seekContainer.getChapterLoadingAnim().start();
            seekContainer.getAbsPageCalcAnim().stop();
        }
        else {
            seekContainer.getChapterLoadingAnim().stop();
        }
    }

    @Override
    public int countSteps(ChapterReadState chapterReadState, boolean[] backgroundState) {
        // A -1 from countStepsFor passes straight through. Otherwise the one-based step becomes
        // the zero-based slider value, e.g. step 12 gives 11.
        int res = countStepsFor(chapterReadState, backgroundState);
        if (res == -1) return -1;
        return decrement(res);
    }

    private int countStepsFor(ChapterReadState chapterReadState, boolean[] backgroundState) {
        if (!hasPages(chapterReadState)) {
            return -1;
        }
        return chapterReadState.getStep(backgroundState);
    }

    /**
     * Steps are usable only when the page count is nonzero and the chapter state allows step use.
     */
    private boolean hasPages(ChapterReadState chapterReadState) {
        if (seekContainer.getEpubReaderActivity().getPagination().getPageCount() == 0) {
            return false;
        }
        if (!chapterReadState.canUseStep()) {
            return false;
        }
        return true;
    }
}
