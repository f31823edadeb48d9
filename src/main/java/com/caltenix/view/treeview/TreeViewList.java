package com.caltenix.view.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that shows a tree through a TreeAdapter. A click on a row goes to the adapter's
 * bindItem, which expands or collapses nodes with children while the tree is collapsible.
 */
public class TreeViewList extends ListView {

	private TreeAdapter<?> treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context) {
		super(context);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (treeAdapter != null) {
					treeAdapter.bindItem(view, treeAdapter.getItem(position - getHeaderViewsCount()));
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof TreeAdapter) {
			treeAdapter = (TreeAdapter<?>) adapter;
			treeAdapter.setCollapsible(collapsible);
		} else {
			treeAdapter = null;
		}
		super.setAdapter(adapter);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
	}

	public boolean isCollapsible() {
		return collapsible;
	}
}
