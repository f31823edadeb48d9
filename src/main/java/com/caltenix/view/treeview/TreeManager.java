package com.caltenix.view.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the shape and the expanded state of a tree of node ids. A node is shown when all of its
 * ancestors are expanded; top-level nodes are always shown. Observers are told of every change,
 * so a list adapter built on the manager can refresh itself.
 */
public interface TreeManager<T> extends Serializable {

	/**
	 * Adds newChild under parent (null: at the top level), right after afterChild, or at the end
	 * of the parent's children when afterChild is null. The new node starts expanded.
	 */
	void addAfterChild(T parent, T newChild, T afterChild);

	/** Removes the node and its whole subtree. */
	void delete(T id);

	/** Removes every node. */
	void clear();

	/** Collapses the node and all of its descendants; null collapses the whole tree. */
	void collapse(T id);

	/** Expands the node and all of its descendants; null expands the whole tree. */
	void expandAll(T id);

	/** Expands the node only, showing its direct children. */
	void expandItem(T id);

	TreeNode<T> getNode(T id);

	T getParent(T id);

	/** The node's ancestors, the top-level one first; empty for a top-level node. */
	Object[] getAncestors(T id);

	/** 0 for a top-level node, 1 for its children, and so on. */
	int getLevel(T id);

	/** Number of ancestors of the node; equals its level. */
	int getDepth(T id);

	List<T> getChildren(T id);

	/** The shown nodes in display order (depth first, children in insertion order). */
	List<T> getVisibleList();

	int getVisibleCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
