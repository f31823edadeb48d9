package com.caltenix.view.treeview;

/**
 * Snapshot of one node of a TreeManager: its id, level (0 at the top), whether it has children
 * and whether it is expanded. Taken when getNode is called; later tree changes do not alter it.
 */
public class TreeNode<T> {

	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;
	private final boolean visible;

	public TreeNode(T id, int level, boolean withChildren, boolean expanded, boolean visible) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
		this.visible = visible;
	}

	public T getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean hasChildren() {
		return withChildren;
	}

	/**
	 * A leaf is a node without children.
	 */
	public boolean isLeaf() {
		return !withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return "TreeNode [id=" + id + ", level=" + level + ", withChildren=" + withChildren
				+ ", expanded=" + expanded + ", visible=" + visible + "]";
	}
}
