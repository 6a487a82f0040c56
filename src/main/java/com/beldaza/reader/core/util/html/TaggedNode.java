/*
 * Node with a type code and a lowercased tag name.
 */
package com.beldaza.reader.core.util.html;

public class TaggedNode extends Node {

	protected String tag;

	public TaggedNode(int type, String tag) {
		super(type);
		this.tag = tag.toLowerCase();
	}
}
