/*
 * Navigation target given as a percent; the percent slider fills it with an int from 0 to 100.
 */
package com.beldaza.reader.core.view.epubr.action;

public class PercentAction extends Action {
    protected float percent;

    public PercentAction(float percentE) {
        percent = percentE;
    }

    public float getPercent() {
        return percent;
    }
}
