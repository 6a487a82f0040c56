/*
 * Position holding a step, typed BY_STEP. fromModel fills it from a chapter location's zero-based
 * page index.
 */
package com.beldaza.reader.core.view.epubr.position;

public class StepPosition extends BasePosition {
    protected int step;

    public StepPosition(int stepE) {
        step = stepE;
    }

    public int getStep() {
        return step;
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_STEP;
    }
}
