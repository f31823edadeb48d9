/*
 * Extends the standard tree adapter so each row's look depends on its depth. Levels 0, 1 and 2 get
 * white, gray and yellow backgrounds, and deeper levels get none. The description and level texts
 * also get smaller the deeper the node sits. All binding comes from the parent's updateView, and
 * only the text sizes are changed afterwards.
 */
package com.caltenix.view.treeview.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.view.treeview.TreeNodeInfo;
import com.caltenix.view.treeview.TreeStateManager;

import java.util.Set;

/**
 * Fancier sample adapter. This adapter sets a different background depending
 * on the node level. <br/>
 * <br/>
 * Also, the higher up you are in the tree, the bigger the font.
 */
public final class FancyColouredVariousSizesAdapter extends SimpleStandardAdapter {

    public FancyColouredVariousSizesAdapter(final OrganizationActivity orgMainActivity,
            final Set<Long> initialSelectedItems, final TreeStateManager<Long> manager, final int numberOfLevels) {
        super(orgMainActivity, initialSelectedItems, manager, numberOfLevels);
    }

    @Override
    public Drawable getBackgroundDrawable(final TreeNodeInfo<Long> treeNodeInfo) {
        final Drawable res;
        // The level comes from the node info supplied by the tree state manager. Each call builds
        // a new drawable, so rows never share one instance.
        switch (treeNodeInfo.getLevel()) {
        case 0:
            res = new ColorDrawable(Color.WHITE);
            break;
        case 1:
            res = new ColorDrawable(Color.GRAY);
            break;
        case 2:
            res = new ColorDrawable(Color.YELLOW);
            break;
        default:
            res = null;
            break;
        }
        return res;
    }

    @Override
    public LinearLayout updateView(final View view, final TreeNodeInfo<Long> treeNodeInfo) {
        // The parent fills in text, checkbox and member details first, and only sizes are changed
        // here.
        final LinearLayout viewLayout = super.updateView(view, treeNodeInfo);
        final TextView descriptionView = (TextView) viewLayout.findViewById(R.id.demo_list_id);
        final TextView levelView = (TextView) viewLayout.findViewById(R.id.demo_list_level);
        // The size is 20 minus 2 per level, in the default scaled units. Level 0 gives 20, level 1
        // gives 18 and level 3 gives 14.
        descriptionView.setTextSize(20 - (2 * treeNodeInfo.getLevel()));
        levelView.setTextSize(20 - (2 * treeNodeInfo.getLevel()));
        return viewLayout;
    }
}
