/*
 * Holds the root element node from which NodePath measures paths.
 */
package com.beldaza.reader.core.util.html;

public class NodeTree {

	protected NamedNode root;

	public NamedNode getRoot() {
		return root;
	}

	public void setRoot(NamedNode root) {
		this.root = root;
	}

}
