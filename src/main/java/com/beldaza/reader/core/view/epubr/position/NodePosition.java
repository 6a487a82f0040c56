/*
 * Shared base for positions given by a node id and index. The field defaults of null and -1 are
 * always overwritten by the constructor.
 */
package com.beldaza.reader.core.view.epubr.position;

public abstract class NodePosition extends Position {

    protected String nodeId = null;
    protected int nodeIndex = -1;

    public NodePosition(String nodeIdE, int nodeIndexE) {
        nodeId = nodeIdE;
        nodeIndex = nodeIndexE;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }
}
