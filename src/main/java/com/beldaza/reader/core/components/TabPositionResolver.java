/*
 * Declares one mapping from an int position to another; implementations choose the rule.
 */
package com.beldaza.reader.core.components;

public interface TabPositionResolver {
	
	public int resolvePosition(int position);

}
