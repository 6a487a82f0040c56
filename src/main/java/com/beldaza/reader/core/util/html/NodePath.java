/*
 * Builds a slash-separated index path from the tree root down to a node, counting only siblings
 * that are not auxiliary nodes.
 */
package com.beldaza.reader.core.util.html;

public class NodePath {

	public static String buildPath(Node node, NodeTree tree) {

		String path = null;

		if (node == tree.getRoot()) {
			// The root maps to the fixed prefix /0/3; for example, the second visible child of the
			// root's first visible child becomes /0/3/0/1.
			path = "/0/3";
		} else {
			int idx = visibleIndex(node);
			// A node not found among its visible siblings, such as an aux node itself, gets no
			// path, and that null carries up to every descendant.
			if (idx != -1) {
				String p = buildPath(node.getParent(), tree);
				if (p != null) {
					path = p + "/" + idx; 
				}
			}
		}

		return path;
	}

	public static int visibleIndex(Node node) {

		int idx = 0;

		for (Object obj : node.getParent().getChildren()) {
			Node n = (Node)obj;

			if (isAuxNode(n)) {
				continue;
			} else if (node == n) {
				return idx;
			} else {
				idx++;
			}
		}

		return -1;
	}

	public static boolean isAuxNode(Node node) {
		if (node instanceof NamedNode) {
			String v = ((NamedNode)node).getValue();
			// Aux nodes are named nodes whose value starts with bq_reader_aux_.
			return (v != null && v.indexOf("bq_reader_aux_") == 0);
		}

		return false;
	}
}
