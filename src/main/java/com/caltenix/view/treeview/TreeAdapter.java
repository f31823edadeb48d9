package com.caltenix.view.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltenix.R;
import com.caltenix.organization.OrganizationItem;

import java.util.ArrayList;

/**
 * List adapter over the shown nodes of a TreeManager. Each row is a horizontal layout: an
 * expand/collapse indicator and a frame holding the row view that the subclass makes (newView)
 * and fills (bindRow). Rows are indented by their level. The adapter refreshes itself whenever
 * the manager changes.
 * <p>
 * With a click listener, the rows of organization members (see setMembers) hand clicks on the
 * row frame, the presence icon and the call button to it; each of those views carries the node
 * id as its tag, and the edit check box carries the member's row id.
 */
public abstract class TreeAdapter<T> extends BaseAdapter {

	private static final int INDENT_DP = 16;

	private final Activity activity;
	private final TreeManager<T> treeManager;
	private final int numberOfLevels;
	private final View.OnClickListener clickListener;
	private ArrayList<OrganizationItem> members;
	private boolean collapsible = true;

	private final DataSetObserver treeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public TreeAdapter(Activity activity, TreeManager<T> treeManager, int numberOfLevels) {
		this(activity, treeManager, numberOfLevels, null);
	}

	public TreeAdapter(Activity activity, TreeManager<T> treeManager, int numberOfLevels, View.OnClickListener clickListener) {
		this.activity = activity;
		this.treeManager = treeManager;
		this.numberOfLevels = numberOfLevels;
		this.clickListener = clickListener;
		treeManager.registerDataSetObserver(treeObserver);
	}

	public Activity getContext() {
		return activity;
	}

	public TreeManager<T> getTreeManager() {
		return treeManager;
	}

	public void setMembers(ArrayList<OrganizationItem> members) {
		this.members = members;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		refresh();
	}

	/**
	 * Redraws the rows from the manager's current state, on the UI thread.
	 */
	public void refresh() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	public T getNodeAt(int position) {
		return treeManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeManager.getVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return getNodeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return Math.max(1, numberOfLevels);
	}

	@Override
	public int getItemViewType(int position) {
		int level = treeManager.getLevel(getNodeAt(position));
		return Math.min(level, getViewTypeCount() - 1);
	}

	/** Makes and fills a new row view for the node. */
	public abstract View newView(TreeNode<T> node);

	/** Fills a row view made by newView with the node. */
	public abstract View bindRow(View convertView, TreeNode<T> node);

	/** Background of a row of the node's level; null keeps the default. */
	public Drawable levelDrawable(TreeNode<T> node) {
		return null;
	}

	/**
	 * Handles a click on a row: a node with children is expanded or collapsed (when the tree is
	 * collapsible).
	 */
	@SuppressWarnings("unchecked")
	public void bindItem(View view, Object item) {
		toggle((T) item);
	}

	private void toggle(T id) {
		TreeNode<T> node = treeManager.getNode(id);
		if (node.hasChildren() && collapsible) {
			if (node.isExpanded()) {
				treeManager.collapse(id);
			} else {
				treeManager.expandItem(id);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final T id = getNodeAt(position);
		TreeNode<T> node = treeManager.getNode(id);
		LinearLayout row;
		FrameLayout frame;
		ImageView indicator;
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
			row = (LinearLayout) convertView;
			indicator = (ImageView) row.getChildAt(0);
			frame = (FrameLayout) row.getChildAt(1);
			View child = frame.getChildAt(0);
			bindRow(child, node);
		} else {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			indicator = new ImageView(activity);
			int size = dp(32);
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(size, size);
			indicatorParams.gravity = android.view.Gravity.CENTER_VERTICAL;
			row.addView(indicator, indicatorParams);
			frame = new FrameLayout(activity);
			frame.setId(R.id.treeview_list_item_frame);
			row.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			frame.addView(newView(node), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		row.setPadding(dp(INDENT_DP) * node.getLevel(), 0, 0, 0);
		Drawable background = levelDrawable(node);
		row.setBackground(background);

		// Expand/collapse indicator
		if (node.hasChildren() && collapsible) {
			indicator.setVisibility(View.VISIBLE);
			indicator.setImageResource(node.isExpanded() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(id);
				}
			});
		} else {
			indicator.setImageDrawable(null);
			indicator.setVisibility(node.hasChildren() ? View.GONE : View.INVISIBLE);
			indicator.setOnClickListener(null);
			indicator.setClickable(false);
		}

		frame.setTag(id);
		OrganizationItem member = memberOf(id);
		if (clickListener != null && member != null && member.isMember()) {
			frame.setOnClickListener(clickListener);
			setTaggedListener(frame.findViewById(R.id.organization_member_presence_icon), id);
			setTaggedListener(frame.findViewById(R.id.organization_member_call), id);
			View editCheck = frame.findViewById(R.id.organization_member_edit_checkbox);
			if (editCheck != null) {
				editCheck.setTag(member.getRowId());
			}
		} else {
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindItem(v, id);
				}
			});
		}
		return row;
	}

	private void setTaggedListener(View view, T id) {
		if (view != null) {
			view.setTag(id);
			view.setOnClickListener(clickListener);
		}
	}

	private OrganizationItem memberOf(T id) {
		if (members == null || !(id instanceof Number)) {
			return null;
		}
		int index = ((Number) id).intValue();
		if (index < 0 || index >= members.size()) {
			return null;
		}
		return members.get(index);
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
