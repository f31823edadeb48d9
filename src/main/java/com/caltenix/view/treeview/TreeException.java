package com.caltenix.view.treeview;

/**
 * Thrown when a tree operation is given a node that breaks the tree's shape: a node added twice,
 * an unknown node id, or a node whose level does not fit under its parent.
 */
public class TreeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TreeException(String message) {
		super(message);
	}
}
