/*
 * Binds organization tree nodes to list rows, with each node id also used as an index into the
 * members list. bindRow shows either a member row or an organization row. It fills a member row
 * with photo, name, presence, position and call or check controls, and links the node's checkbox
 * to the shared selectedIds set through one listener. setMembers must be called before any row is
 * bound, and setCheckedIds before binding in check mode, because both fields start out null.
 * bindItem sends taps on non-leaf nodes to their checkbox, so those selection changes go through
 * the same listener.
 */
package com.caltenix.view.treeview.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.platform.CacheManager;
import com.caltenix.view.DontPressWithParentImageView;
import com.caltenix.view.treeview.TreeAdapter;
import com.caltenix.view.treeview.TreeManager;
import com.caltenix.view.treeview.TreeNode;
import account2.VersionConfig;
import com.caltenix.organization.OrganizationItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class OrganizationTreeAdapter extends com.caltenix.view.treeview.TreeAdapter<Long> {

   /**
    * Held by reference and changed in place by updateSelection, so the caller sees the ticked node
    * ids directly.
    */
   private final Set<Long> selectedIds;
   private ArrayList<OrganizationItem> members;
   private final OrganizationActivity activity;
   private boolean checkMode;
   /**
    * Only key presence is tested, using the member row id; the values are never read here.
    */
   private HashMap<Long, Long> checkedIds;
   /**
    * One listener instance serves every row; it learns which node changed from the tag that
    * bindRow puts on the checkbox.
    */
   private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         Long id = (Long) buttonView.getTag();
         updateSelection(isChecked, id);
      }
   };

   public OrganizationTreeAdapter(OrganizationActivity orgActivity, Set<Long> selectedIds, TreeManager<Long> treeManager, int viewId) {
      super(orgActivity, treeManager, viewId);
      this.selectedIds = selectedIds;
      activity = orgActivity;
   }

   public OrganizationTreeAdapter(OrganizationActivity orgActivity, Set<Long> selectedIds, TreeManager<Long> treeManager, int viewId, View.OnClickListener clickListener) {
      super(orgActivity, treeManager, viewId, clickListener);
      this.selectedIds = selectedIds;
      activity = orgActivity;
   }

   private void updateSelection(boolean isChecked, Long id) {
      if (isChecked) {
         selectedIds.add(id);
      } else {
         selectedIds.remove(id);
      }
   }

   @Override
   public long getItemId(int position) {
      // The row id is the node id itself, which is also the index into members.
      return getNodeAt(position).longValue();
   }

   /**
    * Gives the node id followed by its ancestor ids, formatted as a list by Arrays.asList.
    */
   private String describeNode(long id) {
      return "Node " + id + Arrays.asList(getTreeManager().getAncestors(id));
   }

   /**
    * Needed because getDrawable with a Theme argument requires API 21.
    */
   @TargetApi(21)
   private void bindMemberView(long id, LinearLayout itemWidget) {
      // The long id is narrowed to int, so every node id must be a valid index into members.
      OrganizationItem member = members.get((int) id);
      ImageView memberPhoto = (ImageView) itemWidget.findViewById(R.id.organization_member_photo);
      TextView memberName = (TextView) itemWidget.findViewById(R.id.organization_member_name);
      ImageView presence = (ImageView) itemWidget.findViewById(R.id.organization_member_presence_icon);
      TextView memberPosition = (TextView) itemWidget.findViewById(R.id.organization_member_positon_name);
      CheckBox memberCheck = (CheckBox) itemWidget.findViewById(R.id.organization_member_edit_checkbox);
      View divider = itemWidget.findViewById(R.id.divider);
      ImageView callImageView = (DontPressWithParentImageView) itemWidget.findViewById(R.id.organization_member_call);
      int memberID = member.getMemberKey();
      String photoPath = "";
      String key = "";
      boolean isMember = false;

      if (member.getRegistered() == 1) {
         // The key is printed as eight uppercase hex digits, so 255 becomes 000000FF; it serves as
         // both the memory-cache key and the file name in the cache directory.
         photoPath = CacheManager.getCacheDirPath(activity) + "/" + String.format("%08X", memberID);
         key = String.format("%08X", memberID);
         isMember = true;
      } else {
         // Unregistered members use the same hex key with a "_0" suffix, for example 000000FF_0.
         photoPath = CacheManager.getCacheDirPath(activity) + "/" + String.format("%08X", memberID) + "_0";
         key = String.format("%08X", memberID) + "_0";
      }

      // Lookup order is the memory cache, then the file on disk, then a default thumbnail; a
      // bitmap decoded from disk is not added to the memory cache here.
      Bitmap photo = CacheManager.getLruCachedPicture(key);
      if (photo != null) {
         memberPhoto.setImageBitmap(photo);
      } else {
         Bitmap bmPhoto = BitmapFactory.decodeFile(photoPath);
         if (bmPhoto != null) {
            memberPhoto.setImageBitmap(bmPhoto);
         } else {
            memberPhoto.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_thumbnail4, activity.getTheme()));
         }
      }

      boolean isUcsUser = member.isUcsMember();

      // Registered members without UCS status get the non-UCS thumbnail
      if (!isUcsUser && isMember) {
         memberPhoto.setImageDrawable(activity.getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, activity.getTheme()));
      }

      String nickname = member.getNickname();
      String username = "";

      // Name fallback order is nickname, then first name, then last name, then the unknown_user
      // string; for example, an empty nickname and first name with last name "Smith" shows
      // "Smith".
      if (TextUtils.isEmpty(nickname)) {
         if (!TextUtils.isEmpty(member.getFirstName())) {
            username = member.getFirstName();
         } else {
            if (TextUtils.isEmpty(member.getLastName())) {
               username = activity.getString(R.string.unknown_user);
            } else {
               username = member.getLastName();
            }
         }
      } else {
         username = nickname;
      }

      memberName.setText(username);

      if (isMember) {
         presence.setVisibility(View.VISIBLE);
         presence.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_menu_add_a_member));
      } else {
         // INVISIBLE keeps the icon's space in the layout, so rows stay aligned.
         presence.setVisibility(View.INVISIBLE);
      }

      // Only positive keys are looked up. Any matching presence row swaps in the online icon, but
      // the icon's visibility is left unchanged, so it stays hidden for unregistered members.
      if (memberID > 0) {
         SqliteDbAdapter sqliteDbAdapter = SqliteDbAdapter.getInstance(activity);

         Cursor cursor = sqliteDbAdapter.queryPresenceMember(memberID, true);
         if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
               Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_menu_im_online_user);
               presence.setImageDrawable(drawable);
            }
            // The cursor is closed right after counting, whether or not any rows matched.
            cursor.close();
         }
      }

      String description = member.getPositionName();
      if (TextUtils.isEmpty(description)) {
         memberPosition.setVisibility(View.INVISIBLE);
      } else {
         memberPosition.setVisibility(View.VISIBLE);
         memberPosition.setText(description);
      }

      // Check mode shows the member checkbox and hides the divider and call button; the checked
      // state comes from checkedIds by row id, so that map must already be set.
      if (checkMode) {
         memberCheck.setVisibility(View.VISIBLE);
         divider.setVisibility(View.GONE);
         callImageView.setVisibility(View.GONE);
         if (checkedIds.containsKey(member.getRowId())) {
            memberCheck.setChecked(true);
         } else {
            memberCheck.setChecked(false);
         }
      } else {
         memberCheck.setVisibility(View.GONE);
         // Outside check mode, the BASIC client type hides the call button and its divider; other
         // client types show both.
         if (VersionConfig.getInstance(activity).getClientType().equals(VersionConfig.ClientType.BASIC)){
            divider.setVisibility(View.GONE);
            callImageView.setVisibility(View.GONE);
         }else{
            divider.setVisibility(View.VISIBLE);
            callImageView.setVisibility(View.VISIBLE);
         }
      }
   }

   private String getMemberName(long id) {
      return members.get((int) id).getFullName();
   }

   private boolean isMember(long id) {
      return members.get((int) id).isMember();
   }

   public void setCheckedIds(HashMap<Long, Long> checkedIds) {
      // The map is kept by reference, so later changes by the caller show up the next time a row
      // is bound.
      this.checkedIds = checkedIds;
   }

   @Override
   public void setMembers(ArrayList<OrganizationItem> members) {
      // Kept here for index lookups by node id and also passed on to the base adapter.
      this.members = members;
      super.setMembers(members);
   }

   public void setCheckMode(boolean check_mode) {
      // Affects only rows bound after this call; rows already on screen keep their old controls
      // until they are bound again.
      checkMode = check_mode;
   }

   @Override
   public LinearLayout bindRow(View convertView, final TreeNode<Long> node) {
      // convertView must come from the tree_list_item layout, because every id looked up below is
      // expected to be in it.
      LinearLayout itemWidget = (LinearLayout) convertView;
      TextView description = (TextView) itemWidget.findViewById(R.id.demo_list_item_description);
      TextView level = (TextView) itemWidget.findViewById(R.id.demo_list_item_level);
      TextView name = (TextView) itemWidget.findViewById(R.id.demo_list_item_name);

      LinearLayout member_item = (LinearLayout) itemWidget.findViewById(R.id.organization_member_list_row_view);
      LinearLayout organization_item = (LinearLayout) itemWidget.findViewById(R.id.organization_list_row_view);
      // Only member rows go through bindMemberView; organization rows just get the shared fields
      // filled below.
      if (isMember(node.getId())) {
         member_item.setVisibility(View.VISIBLE);
         organization_item.setVisibility(View.GONE);
         bindMemberView(node.getId(), itemWidget);
      } else {
         member_item.setVisibility(View.GONE);
         organization_item.setVisibility(View.VISIBLE);
      }

      description.setText(describeNode(node.getId()));
      name.setText(getMemberName(node.getId()));
      level.setText(Integer.toString(node.getLevel()));
      CheckBox box = (CheckBox) itemWidget.findViewById(R.id.demo_list_checkbox);
      // The tag is set before setChecked so that any callback from a listener still attached on a
      // reused view sees this row's id.
      box.setTag(node.getId());
      if (node.isLeaf()) {
         box.setVisibility(View.GONE);
      } else {
         box.setVisibility(View.VISIBLE);
         // On a reused view the shared listener may already be attached. Because the state comes
         // from selectedIds, any callback just adds or removes the same id again and changes
         // nothing.
         box.setChecked(selectedIds.contains(node.getId()));
      }
      box.setOnCheckedChangeListener(checkListener);
      return itemWidget;
   }

   @SuppressLint("InflateParams")
   @Override
   public View newView(TreeNode<Long> item) {
      // The row is inflated without a parent and then filled by the same bindRow used for reused
      // views.
      LinearLayout itemWidget = (LinearLayout) getContext().getLayoutInflater().inflate(R.layout.tree_list_item, null);
      return bindRow(itemWidget, item);
   }

   // Leaves are handled by the base adapter; other nodes toggle their checkbox
   @Override
   public void bindItem(View view, Object item) {
      Long id = (Long) item;
      if (getTreeManager().getNode(id).isLeaf()) {
         super.bindItem(view, item);
      } else {
         CheckBox box = (CheckBox) ((ViewGroup) view).findViewById(R.id.demo_list_checkbox);
         // performClick toggles the checkbox, which fires checkListener and updates selectedIds
         // just as a direct tap would.
         box.performClick();
      }
   }
}
