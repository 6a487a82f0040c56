/*
 * Tags for each concrete Position subclass, returned by getType so callers can branch without
 * instanceof.
 */
package com.beldaza.reader.core.view.epubr.position;

public enum PositionType {
    BY_PERCENT,
    BY_RELATIVE_PAGE,
    BY_STEP,
    BY_NODE_OFFSET_ONLY,
    BY_NODE_OFFSET_PERCENT,
    BY_NODE_ID
}
