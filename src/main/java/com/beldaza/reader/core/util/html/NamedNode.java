/*
 * Element node holding a lowercased name and a value; an empty value is stored as null, so callers
 * only need to test for null.
 */
package com.beldaza.reader.core.util.html;

public class NamedNode extends Node {

	protected String name;
	protected String value;

	public NamedNode(String name, String value) {
		super(ELEM_NODE);

		if ("".equals(value)) {
			value = null;
		}

		this.name = name.toLowerCase();
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
