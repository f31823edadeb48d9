/*
 * Keeps a tree of node ids in memory. Each change edits the node map and the sibling lists, then
 * calls changed, which drops the cached visible list and tells the observers. Queries walk parent
 * links upward (level, ancestors, visibility) or child lists downward (visible list, text dump).
 * The public methods lock on the manager, either directly or through the locked methods they call.
 */
package com.caltenix.view.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TreeManager kept in memory: a map from node id to its parent, its ordered children and its
 * expanded flag, plus the ordered list of top-level ids. The manager can be saved in a Bundle;
 * observers and the cached visible list are not saved.
 */
public class TreeManagerImpl<T> implements TreeManager<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Per-node record: a null parent marks a top-level node, and children keeps the display order
	 * of the node's direct children.
	 */
	private static final class NodeData<T> implements Serializable {
		private static final long serialVersionUID = 1L;
		final T parent;
		final List<T> children = new ArrayList<T>();
		// New nodes start expanded, so a freshly built tree shows every node.
		boolean expanded = true;

		NodeData(T parent) {
			this.parent = parent;
		}
	}

	private final Map<T, NodeData<T>> nodes = new HashMap<T, NodeData<T>>();
	private final List<T> topNodes = new ArrayList<T>();

	/**
	 * Both fields are transient, so they start null after deserialization. For that reason changed
	 * checks observers for null, and registerDataSetObserver creates the set lazily.
	 */
	private transient List<T> visibleCache = null;
	private transient Set<DataSetObserver> observers = null;

	/**
	 * Every lookup that must find the node goes through here, so an unknown id raises
	 * TreeException rather than a NullPointerException.
	 */
	private NodeData<T> getData(T id) {
		NodeData<T> data = nodes.get(id);
		if (data == null) {
			throw new TreeException("Node " + id + " is not in the tree");
		}
		return data;
	}

	/**
	 * A null parent means the top level, so the top-level list serves as its sibling list.
	 */
	private List<T> childList(T parent) {
		return parent == null ? topNodes : getData(parent).children;
	}

	private synchronized void changed() {
		visibleCache = null;
		if (observers != null) {
			// The loop iterates over a copy, so an observer that registers or unregisters inside
			// onChanged does not disturb it.
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}

	@Override
	public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
		// The checks run before anything is stored, so a rejected add leaves the tree unchanged.
		// Example: with siblings [a, b, c] and afterChild b, afterIndex is 1 and index is 2,
		// giving [a, b, new, c]. With a null afterChild, index is 3 and the node goes at the end.
		if (nodes.containsKey(newChild)) {
			throw new TreeException("Node " + newChild + " is already in the tree");
		}
		List<T> siblings = childList(parent);
		int index = siblings.size();
		if (afterChild != null) {
			int afterIndex = siblings.indexOf(afterChild);
			if (afterIndex == -1) {
				throw new TreeException("Node " + afterChild + " is not a child of " + parent);
			}
			index = afterIndex + 1;
		}
		NodeData<T> data = new NodeData<T>(parent);
		nodes.put(newChild, data);
		siblings.add(index, newChild);
		changed();
	}

	/**
	 * This only removes map entries; delete detaches the node from its parent's list before
	 * calling it.
	 */
	private void removeSubtree(T id) {
		NodeData<T> data = nodes.remove(id);
		if (data != null) {
			for (T child : data.children) {
				removeSubtree(child);
			}
		}
	}

	@Override
	public synchronized void delete(T id) {
		NodeData<T> data = getData(id);
		// The parent is read from data, which was fetched before removeSubtree drops the node from
		// the map.
		childList(data.parent).remove(id);
		removeSubtree(id);
		changed();
	}

	@Override
	public synchronized void clear() {
		nodes.clear();
		topNodes.clear();
		changed();
	}

	private void setExpandedBelow(List<T> ids, boolean expanded) {
		for (T id : ids) {
			NodeData<T> data = getData(id);
			data.expanded = expanded;
			setExpandedBelow(data.children, expanded);
		}
	}

	@Override
	public synchronized void collapse(T id) {
		// Collapse clears the flag on every descendant. expandItem, by contrast, sets only the
		// node's own flag, so its descendants keep whatever flags they had.
		setExpandedBelow(id == null ? topNodes : Collections.singletonList(id), false);
		changed();
	}

	@Override
	public synchronized void expandAll(T id) {
		setExpandedBelow(id == null ? topNodes : Collections.singletonList(id), true);
		changed();
	}

	@Override
	public synchronized void expandItem(T id) {
		getData(id).expanded = true;
		changed();
	}

	/**
	 * For a > b > c with b collapsed, c is hidden while b itself stays visible.
	 */
	private boolean isVisible(T id) {
		T parent = getData(id).parent;
		while (parent != null) {
			NodeData<T> data = getData(parent);
			if (!data.expanded) {
				return false;
			}
			parent = data.parent;
		}
		return true;
	}

	@Override
	public synchronized TreeNode<T> getNode(T id) {
		NodeData<T> data = getData(id);
		return new TreeNode<T>(id, getLevel(id), !data.children.isEmpty(), data.expanded, isVisible(id));
	}

	@Override
	public synchronized T getParent(T id) {
		return getData(id).parent;
	}

	@Override
	public synchronized Object[] getAncestors(T id) {
		ArrayList<T> ancestors = new ArrayList<T>();
		T parent = getData(id).parent;
		while (parent != null) {
			// Inserting at index 0 puts the top-level ancestor first: for a > b > c, the ancestors
			// of c are [a, b].
			ancestors.add(0, parent);
			parent = getData(parent).parent;
		}
		return ancestors.toArray();
	}

	@Override
	public synchronized int getLevel(T id) {
		// Counts parent hops, so c in a > b > c has level 2.
		int level = 0;
		T parent = getData(id).parent;
		while (parent != null) {
			level++;
			parent = getData(parent).parent;
		}
		return level;
	}

	@Override
	public int getDepth(T id) {
		return getLevel(id);
	}

	@Override
	public synchronized List<T> getChildren(T id) {
		// Returns a copy, so later adds or deletes do not change the returned list.
		return Collections.unmodifiableList(new ArrayList<T>(childList(id)));
	}

	private void collectVisible(List<T> ids, List<T> out) {
		for (T id : ids) {
			out.add(id);
			// nodes.get is enough here because add, delete and clear keep the map and the child
			// lists in step.
			NodeData<T> data = nodes.get(id);
			if (data.expanded) {
				collectVisible(data.children, out);
			}
		}
	}

	@Override
	public synchronized List<T> getVisibleList() {
		// The same unmodifiable list is returned until the next change clears the cache.
		if (visibleCache == null) {
			List<T> visible = new ArrayList<T>();
			collectVisible(topNodes, visible);
			visibleCache = Collections.unmodifiableList(visible);
		}
		return visibleCache;
	}

	@Override
	public int getVisibleCount() {
		return getVisibleList().size();
	}

	@Override
	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new HashSet<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * Indents two spaces per level and marks a parent with [-] when it is expanded and [+] when it
	 * is collapsed.
	 */
	private void appendTree(StringBuilder sb, List<T> ids, int level) {
		for (T id : ids) {
			NodeData<T> data = nodes.get(id);
			for (int i = 0; i < level; i++) {
				sb.append("  ");
			}
			sb.append(id);
			if (!data.children.isEmpty()) {
				sb.append(data.expanded ? " [-]" : " [+]");
			}
			sb.append('\n');
			appendTree(sb, data.children, level + 1);
		}
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder("TreeManagerImpl (" + nodes.size() + " nodes)\n");
		appendTree(sb, topNodes, 0);
		return sb.toString();
	}
}
