/*
 * Node position (id and index) that also carries a percent. Position.fromSettings builds it from
 * saved progress that has a title, filling the percent with the progress value.
 */
package com.beldaza.reader.core.view.epubr.position;

public class NodeOffsetPercentPosition extends NodePosition {
    protected float percent;

    public NodeOffsetPercentPosition(String nodeId, int index, float percent) {
        super(nodeId, index);
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_NODE_OFFSET_PERCENT;
    }
}
