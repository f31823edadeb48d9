/*
 * Adjusts organization tree rows by depth. After the parent class binds a row, the description and
 * level text shrink by two units for each level. levelDrawable gives the first three depths their
 * own background color and returns null for deeper levels.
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
import com.caltenix.view.treeview.TreeManager;
import com.caltenix.view.treeview.TreeNode;

import java.util.Set;

public final class LevelOrganizationAdapter extends OrganizationTreeAdapter {


   public LevelOrganizationAdapter(OrganizationActivity activity, Set<Long> selectedIds, TreeManager<Long> treeManager, int viewId) {
      super(activity, selectedIds, treeManager, viewId);
   }

   @Override
   public LinearLayout bindRow(View convertView, TreeNode<Long> node) {
      LinearLayout itemWidget = super.bindRow(convertView, node);
      TextView description = (TextView) itemWidget.findViewById(R.id.demo_list_item_description);
      TextView level = (TextView) itemWidget.findViewById(R.id.demo_list_item_level);
      // Worked sizes: level 0 gives 20, level 1 gives 18, level 3 gives 14; the same value is
      // applied to both text views.
      description.setTextSize(20 - node.getLevel() * 2);
      level.setTextSize(20 - node.getLevel() * 2);
      return itemWidget;
   }

   @Override
   public Drawable levelDrawable(TreeNode<Long> node) {
      Drawable d;
      switch (node.getLevel()) {
         case 0:
            d = new ColorDrawable(Color.WHITE);
            break;
         case 1:
            d = new ColorDrawable(Color.GRAY);
            break;
         case 2:
            d = new ColorDrawable(Color.YELLOW);
            break;
         default:
            // Level 3 and deeper get no drawable at all.
            d = null;
      }
      return d;
   }
}
