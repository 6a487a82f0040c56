/*
 * Navigation target given as a one-based step, built from a zero-based slider value plus one.
 */
package com.beldaza.reader.core.view.epubr.action;

public class StepAction extends Action {
    protected int step;

    public StepAction(int stepE) {
        step = stepE;
    }

    public int getStep() {
        return step;
    }
}
