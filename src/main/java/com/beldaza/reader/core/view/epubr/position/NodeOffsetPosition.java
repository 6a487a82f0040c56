/*
 * Node position made of only an id and an index, typed BY_NODE_OFFSET_ONLY. Position.fromModel
 * builds it from annotations and chapter locations.
 */
package com.beldaza.reader.core.view.epubr.position;

public class NodeOffsetPosition extends NodePosition {
    public NodeOffsetPosition(String nodeId, int nodeIndex) {
        super(nodeId, nodeIndex);
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_NODE_OFFSET_ONLY;
    }
}
