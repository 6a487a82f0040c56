/*
 * Position that names a node by id alone. It is typed BY_NODE_ID and extends Position directly
 * rather than NodePosition.
 */
package com.beldaza.reader.core.view.epubr.position;

public class NodeIdPosition extends Position {
    protected String nodeId;

    public NodeIdPosition(String nodeIdE) {
        nodeId = nodeIdE;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public PositionType getType() {
        return PositionType.BY_NODE_ID;
    }
}
