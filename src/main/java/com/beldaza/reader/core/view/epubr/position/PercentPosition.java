/*
 * Position given as a percent, typed BY_PERCENT. ZERO and HUNDRED are shared instances for the two
 * ends of the 0–100 range, so callers need not allocate new ones.
 */
package com.beldaza.reader.core.view.epubr.position;

public class PercentPosition extends BasePosition {
    public static final PercentPosition ZERO = new PercentPosition(0);
    public static final PercentPosition HUNDRED = new PercentPosition(100);

    protected float percent;

    public PercentPosition(float percentE) {
        percent = percentE;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_PERCENT;
    }
}
