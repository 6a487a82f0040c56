/*
 * Base for the slider modes. Each subclass decides how slider values map to actions, what the
 * slider's maximum is, which progress animations run, and how a chapter's read state becomes a
 * slider value.
 */
package com.beldaza.reader.core.view.epubr;

import com.beldaza.reader.core.view.epubr.action.Action;
import com.beldaza.reader.core.view.epubr.read.ChapterReadState;

public abstract class SeekStrategy {
    protected PageSeekContainerView seekContainer;

    public SeekStrategy(PageSeekContainerView seekContainer) {
        this.seekContainer = seekContainer;
    }

    public abstract Action createAction(int progress);
    public abstract void updateProgressData();
    public abstract void updateSeekMax();
    public abstract void showChapterLoading();
    /**
     * Both implementations shown return -1 when no slider value can be computed.
     */
    public abstract int countSteps(ChapterReadState crs, boolean[] state);
}
