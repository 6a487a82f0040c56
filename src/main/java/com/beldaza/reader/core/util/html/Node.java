/*
 * Base of the HTML node tree: each node has a type code and a parent link, and its child list is
 * created on the first addChild.
 */
package com.beldaza.reader.core.util.html;

import java.util.LinkedList;

public abstract class Node {

	public final static int ELEM_NODE = 1;
	/**
	 * These codes match the DOM element and text node type numbers.
	 */
	public final static int TEXT_NODE = 3;

	protected Node parent;
	protected LinkedList children;

	protected int type;

	public Node(int type) {
		this.type = type;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public void addChild(Node node) {
		if (children == null) {
			children = new LinkedList();
		}

		children.add(node);
		// Keeps the back-link in step with the child list; a node that never received a child
		// returns null from getChildren.
		node.setParent(this);
	}

	public LinkedList getChildren() {
		return children;
	}

}
