/*
 * Text node in the parsed HTML tree that carries its text as a label.
 */
package com.beldaza.reader.core.util.html;

public class LabelNode extends Node {

	protected String label;

	public LabelNode(String label) {
		super(TEXT_NODE);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
