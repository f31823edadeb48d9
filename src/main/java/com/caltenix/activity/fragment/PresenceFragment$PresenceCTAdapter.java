/*
 * Shows a two-level presence list: group rows come from a group cursor, and member rows come from
 * per-group child cursors fetched through the owning fragment's database adapter.
 * notifyDataSetChanged refetches the groups and reloads every group's children through
 * getChildrenCursor. getChildrenCursor picks its query from the fragment's search, view-all and
 * position flags and from the client type. newGroupView and newChildView inflate rows and tag them
 * with view holders; bindGroupView and bindChildView fill those holders with member counts, status
 * icons, photos, spacing and edit checkboxes. The adapter shares state with the fragment by
 * writing its groupCursor, memberCursor and isSearchViewAll fields.
 */
package com.caltenix.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.config.VersionConfig$UCSCallConModeType;
import com.caltenix.config.VersionConfig$UCSClientType;
import com.caltenix.debug.DebugLogger;
import com.caltenix.define.UCDefine$IMStatusInfo;
import com.caltenix.platform.CacheManager;
import com.caltenix.uc.UCStatus;

/**
 * Deprecation warnings are suppressed for the Resources.getDrawable(int) calls that set the
 * default photos.
 */
@SuppressWarnings("deprecation")
public class PresenceFragment$PresenceCTAdapter extends CursorTreeAdapter {
	/**
	 * Owning fragment. It supplies dbAdapter, versionConfig, the view-mode flags and the selection
	 * map, and it receives the cursors this adapter creates.
	 */
	final PresenceFragment fragment;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of whichever group row was most recently created or bound, not one per row,
	 * so notifyDataSetInvalidated clears only that one.
	 */
	private PresenceGroupViewHolder groupHolder;
	/**
	 * Like groupHolder, this holds only the most recently created or bound child row's holder.
	 */
	private PresenceChildViewHolder childHolder;
	
	/**
	 * The cursor and autoRequery flag go straight to CursorTreeAdapter; the inflater is built once
	 * from the context and reused for every row.
	 */
	public PresenceFragment$PresenceCTAdapter(PresenceFragment fragment, Cursor c, Context context, boolean autoRequery) {
		super(c, context, autoRequery);
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public void notifyDataSetChanged() {
		DebugLogger.LogUtil.debug("PresenceFragment", "@PresenceCTAdapter.notifyDataSetChanged : process");
		
		// Unlike the base method, this refetches the data instead of only notifying observers.
		// When the fetch returns null or no rows, the current cursors stay in place, and an empty
		// new cursor is closed.
		Cursor newGroupCursor = fragment.dbAdapter.fetchAllPresenceGroups();
		if(newGroupCursor != null && newGroupCursor.getCount() > 0) {
			fragment.groupCursor = newGroupCursor;
			setGroupCursor(fragment.groupCursor);
			
			// Each group position is moved to in turn because getChildrenCursor reads group_key
			// and group_name from the cursor's current row. With 3 groups this runs 3 member
			// queries.
			for(int counter = 0; counter < fragment.groupCursor.getCount(); counter++) {
				fragment.groupCursor.moveToPosition(counter);
				setChildrenCursor(counter, getChildrenCursor(fragment.groupCursor));
			}
		} else if(newGroupCursor != null) {
			newGroupCursor.close();
		}
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		DebugLogger.LogUtil.debug("PresenceFragment", "@PresenceCTAdapter.notifyDataSetInvalidated : process");
		
		// The base invalidation runs first, and only then are the last-used holders cleared.
		super.notifyDataSetInvalidated();
		
		if(groupHolder != null)
			groupHolder.clear();
		
		if(childHolder != null)
			childHolder.clear();
	}
	
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		// On a null or closed cursor the row is left as it was last bound, and the error is only
		// logged.
		if(cursor == null) {
			DebugLogger.LogUtil.error("PresenceFragment", "@PresenceCTAdapter.bindChildView : cursor is null");
		} else if(cursor.isClosed()) {
			DebugLogger.LogUtil.error("PresenceFragment", "@PresenceCTAdapter.bindChildView : cursor is closed");
		} else {
			// The holder was attached as the tag in newChildView, so a recycled view reuses its
			// looked-up widgets.
			childHolder = (PresenceChildViewHolder)view.getTag();
			
			// The displayed name falls back to desktop_phone1 when first_name is null or empty.
			if(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_name")))) {
				childHolder.userNameText.setText(cursor.getString(cursor.getColumnIndex("desktop_phone1")));	
			} else {
				childHolder.userNameText.setText(cursor.getString(cursor.getColumnIndex("first_name")));	
			}
			
			// This message may be hidden again further down for unregistered users, or replaced by
			// a particular IM-state text.
			String name = cursor.getString(cursor.getColumnIndex("today_user_message"));
			if(TextUtils.isEmpty(name)) {
				childHolder.extraInfoText.setVisibility(View.GONE);	
			} else {
				childHolder.extraInfoText.setText(name);	
				childHolder.extraInfoText.setVisibility(View.VISIBLE);
			}	

		
			int userId = cursor.getInt(cursor.getColumnIndex("member_key"));
			
			// Status icons are set only when the fragment returns a bitmap; otherwise a recycled
			// row keeps its previous icon.
			Bitmap phoneBitmap = fragment.getPhoneStatusBitmap(cursor.getInt(cursor.getColumnIndex("phone_status")));
			if(phoneBitmap != null)
				childHolder.phoneStatusIcon.setImageBitmap(phoneBitmap);
			
			Bitmap videoBitmap = fragment.getVideoStatusBitmap(cursor.getInt(cursor.getColumnIndex("video_status")));
			if(videoBitmap != null)
				childHolder.videoStatusIcon.setImageBitmap(videoBitmap);
						
			// Registration depends on client type. PREMIUM and BASIC require registered == 1, and
			// STANDARD requires a non-empty user_id. Any other client type counts every member as
			// registered.
			boolean isRegisterUser = true;
			if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.PREMIUM) ||
					fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.BASIC))
				isRegisterUser = cursor.getInt(cursor.getColumnIndex("registered")) == 1 ? true : false;	
			else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.STANDARD))
				isRegisterUser = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("user_id")));
			
			if(isRegisterUser == false) {
				childHolder.imStatusIcon.setVisibility(View.INVISIBLE);
			} else {
				childHolder.imStatusIcon.setVisibility(View.VISIBLE);
			}

			if(isRegisterUser == false) {
				// Unregistered members always get the OFFLINE icon, whatever their im_status
				// column holds.
				Drawable imDrawable = fragment.getImStatusDrawable(UCDefine$IMStatusInfo.OFFLINE.ordinal());
				if(imDrawable != null)
					childHolder.imStatusIcon.setImageDrawable(imDrawable);
			}
			else {
				Drawable imDrawable = fragment.getImStatusDrawable(cursor.getInt(cursor.getColumnIndex("im_status")));
				if(imDrawable != null)
					childHolder.imStatusIcon.setImageDrawable(imDrawable);
			}
			
			if(isRegisterUser) {
				// The photo key is member_key as eight uppercase hex digits, for example 255 gives
				// "000000FF". The LRU cache is tried first, then a file of that name in the cache
				// directory, then a default drawable.
				Bitmap userPicture = CacheManager.getLRUCachedPicture(String.format("%08X", userId));
				if(userPicture != null) {
					childHolder.userPhoto.setImageBitmap(userPicture);
				} else {
					DebugLogger.LogUtil.warn("PresenceFragment", "@PresenceCTAdapter.bindChildView : picture is not exist in LRU cache");
					
					userPicture = BitmapFactory.decodeFile(CacheManager.getCacheDirAbsolutePath(fragment.mainActivity.getApplicationContext()) + "/" + String.format("%08X", userId));
					if(userPicture != null) {
						childHolder.userPhoto.setImageBitmap(userPicture);
					} else {
						DebugLogger.LogUtil.warn("PresenceFragment", "@PresenceCTAdapter.bindChildView : picture is not exist in cache directory");
						
						childHolder.userPhoto.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_callhistory_detail_unknown_off));
					}
				}
			} else {
				// Unregistered members get a fixed default photo and never show the extra info
				// line.
				childHolder.userPhoto.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_callhistory_detail_smsuser_off));	

				childHolder.extraInfoText.setVisibility(View.GONE);	
			}
		
			if(isRegisterUser) {
				int imStatus = cursor.getInt(cursor.getColumnIndex("im_status"));

				// A non-empty particular-state text for the IM status overrides the today message
				// and forces the extra info line visible.
				String particularStateInfo = fragment.checkParticularIMState(imStatus);
				if(particularStateInfo != null && particularStateInfo.length() > 0) {
					childHolder.extraInfoText.setVisibility(View.VISIBLE);
					childHolder.extraInfoText.setText(particularStateInfo);
				}
			}
		
			// Spacer heights depend on the child's position within the group
			if(cursor.getCount() > 1) {
				// Heights are pixel values for the row layout and the separator. The first child
				// gets 8 and 4, the last child 4 and 8, middle children 4 and 4. In a group of
				// three, the rows get 8/4, 4/4 and 4/8.
				if(cursor.isFirst()) {
					LinearLayout.LayoutParams childGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
					childHolder.parentLayout.setLayoutParams(childGroupLayout);
					
					LinearLayout.LayoutParams childLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
					childHolder.separator.setLayoutParams(childLayout);
				} else if(cursor.isLast()) {
					LinearLayout.LayoutParams childGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
					childHolder.parentLayout.setLayoutParams(childGroupLayout);
					
					LinearLayout.LayoutParams childLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
					childHolder.separator.setLayoutParams(childLayout);
				} else {
					LinearLayout.LayoutParams childGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
					childHolder.parentLayout.setLayoutParams(childGroupLayout);
					
					childHolder.separator.setLayoutParams(childGroupLayout);
				}
			} else {
				// A group's only child gets 8 for both, with one LayoutParams object shared by the
				// two views.
				LinearLayout.LayoutParams childGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
				childHolder.parentLayout.setLayoutParams(childGroupLayout);
				
				childHolder.separator.setLayoutParams(childGroupLayout);
			}
		
			String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
			// An empty group name is treated as "Group Not Assigned" only for the checkbox check
			// below.
			if(TextUtils.isEmpty(groupName)) groupName = "Group Not Assigned";
			if(fragment.isViewEdit) 
			{
				// Members of the group whose name equals the localized my-profile string never
				// show a selection checkbox.
				if(groupName.equals(fragment.getString(R.string.presence_group_myprofile))){
					childHolder.groupChoiceCheck.setVisibility(View.GONE);
				}
				else{
					childHolder.groupChoiceCheck.setVisibility(View.VISIBLE);
					// The _id is read as an int and widened to long. The checked state is restored
					// from the fragment's selection map on every bind, so recycled rows show the
					// right selection.
					long key = cursor.getInt(cursor.getColumnIndex("_id"));
					if(fragment.mEditSelectedChildMap.containsKey(key))
						childHolder.groupChoiceCheck.setChecked(true);
					else
						childHolder.groupChoiceCheck.setChecked(false);
				}
			}
			else
				childHolder.groupChoiceCheck.setVisibility(View.GONE);

			// The video icon is hidden only when the MEX feature is available and the
			// call-connection mode is WOV_MEX.
			if(fragment.versionConfig.isMEXFeatureAvailable() && fragment.versionConfig.getUCSCallConModeType().equals(VersionConfig$UCSCallConModeType.WOV_MEX))
				childHolder.videoStatusIcon.setVisibility(View.GONE);
			else
				childHolder.videoStatusIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		// The group row falls into one of three cases: "My Profile" with key -1, "Group Not
		// Assigned" with key 0, or any other group. Both the name and the key must match for a
		// special case.
		groupHolder = (PresenceGroupViewHolder)view.getTag();

		int groupId = cursor.getInt(cursor.getColumnIndex("group_key"));
		String groupName = cursor.getString(cursor.getColumnIndex("group_name"));

		if(groupName.equals("My Profile") && groupId == -1) {
			// The profile title is the localized label followed by the desk phone number, for
			// example "label (1234)", with no member counts.
			String myProfileName = fragment.getString(R.string.presence_group_myprofile) + " (" + UCStatus.getmDeskPhone1(fragment.mainActivity.getApplicationContext()) + ")";
			
			groupHolder.groupNameText.setText(myProfileName);
			groupHolder.groupDetailText.setVisibility(View.GONE);
		} else if(groupName.equals("Group Not Assigned") && groupId == 0) {
			// Counts come from two fresh queries on every bind, and each cursor is closed right
			// after counting. A null cursor counts as 0.
			Cursor tempMemberCursor = fragment.dbAdapter.fetchPresenceMemberByGroup(groupId, true);
			int allUserCount = 0;
			if(tempMemberCursor != null) {
				allUserCount = tempMemberCursor.getCount();
				tempMemberCursor.close();
			}

			tempMemberCursor = fragment.dbAdapter.fetchPresenceNotOffnlineMemberByGroup(groupId, true);
			int onLineUserCount = 0;
			if(tempMemberCursor != null) {
				onLineUserCount = tempMemberCursor.getCount();
				tempMemberCursor.close();
			}

			groupHolder.groupDetailText.setVisibility(View.VISIBLE);

			// STANDARD titles the unassigned group with the shared-contacts string; every other
			// client type uses the contact string.
			if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.PREMIUM)) {
				String presenceGroupName = fragment.getString(R.string.presence_group_contact);
				groupHolder.groupNameText.setText(presenceGroupName);

				// View-all shows only the total, for example "(10)". Otherwise online and total
				// are shown, for example "(3/10)".
				if(fragment.isViewAll)
					groupHolder.groupDetailText.setText("(" + allUserCount + ")");
				else
					groupHolder.groupDetailText.setText("(" + onLineUserCount + "/" + allUserCount + ")");
			} else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.BASIC)) {
				String presenceGroupName = fragment.getString(R.string.presence_group_contact);
				groupHolder.groupNameText.setText(presenceGroupName);

				if(fragment.isViewAll)
					groupHolder.groupDetailText.setText("(" + allUserCount + ")");
				else
					groupHolder.groupDetailText.setText("(" + onLineUserCount + "/" + allUserCount + ")");
			} else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.STANDARD)) {
				String presenceGroupName = fragment.getString(R.string.presence_group_shared_contacts);
				groupHolder.groupNameText.setText(presenceGroupName);

				if(fragment.isViewAll)
					groupHolder.groupDetailText.setText("(" + allUserCount + ")");
				else
					groupHolder.groupDetailText.setText("(" + onLineUserCount + "/" + allUserCount + ")");
			} else {
				String presenceGroupName = fragment.getString(R.string.presence_group_contact);
				groupHolder.groupNameText.setText(presenceGroupName);

				if(fragment.isViewAll)
					groupHolder.groupDetailText.setText("(" + allUserCount + ")");
				else
					groupHolder.groupDetailText.setText("(" + onLineUserCount + "/" + allUserCount + ")");
			}
		} else {
			Cursor tempMemberCursor = fragment.dbAdapter.fetchPresenceMemberByGroup(groupId, true);
			int allUserCount = 0;
			if(tempMemberCursor != null) {
				allUserCount = tempMemberCursor.getCount();
				tempMemberCursor.close();
			}

			tempMemberCursor = fragment.dbAdapter.fetchPresenceNotOffnlineMemberByGroup(groupId, true);
			int onLineUserCount = 0;
			if(tempMemberCursor != null) {
				onLineUserCount = tempMemberCursor.getCount();
				tempMemberCursor.close();
			}

			// Ordinary groups show their stored name and the same count format as the unassigned
			// group.
			groupHolder.groupNameText.setText(groupName);

			groupHolder.groupDetailText.setVisibility(View.VISIBLE);
			if(fragment.isViewAll)
				groupHolder.groupDetailText.setText("(" + allUserCount + ")");
			else
				groupHolder.groupDetailText.setText("(" + onLineUserCount + "/" + allUserCount + ")");
		}

		// In edit mode the detail text's right margin makes room for the expander when it is
		// visible. Before the button has been laid out, getWidth() is 0, so the margin is just 48.
		if(fragment.isViewEdit){
			// PREMIUM and BASIC show the expander on every group except My Profile, and STANDARD
			// hides it. Other client types leave the layout untouched in edit mode.
			if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.PREMIUM) || fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.BASIC))
			{
				if(groupName.equals("My Profile") && groupId == -1) {
					
					LinearLayout.LayoutParams groupDetailLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					groupDetailLayout.setMargins(0, 0, 48, 0);
					groupHolder.groupDetailText.setLayoutParams(groupDetailLayout);
					
					groupHolder.expanderButton.setVisibility(View.GONE);
				}else{
					
					LinearLayout.LayoutParams groupDetailLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					groupDetailLayout.setMargins(0, 0, groupHolder.expanderButton.getWidth() + 48, 0);
					groupHolder.groupDetailText.setLayoutParams(groupDetailLayout);
					
					groupHolder.expanderButton.setVisibility(View.VISIBLE);
				}
			}
			else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.STANDARD))
			{
				LinearLayout.LayoutParams groupDetailLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				groupDetailLayout.setMargins(0, 0, 48, 0);
				groupHolder.groupDetailText.setLayoutParams(groupDetailLayout);
				
				// Hide the group control button
				groupHolder.expanderButton.setVisibility(View.GONE);
			}
		}else{
			// Outside edit mode the expander is always hidden and the margin is a fixed 48.
			LinearLayout.LayoutParams groupDetailLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			groupDetailLayout.setMargins(0, 0, 48, 0);
			groupHolder.groupDetailText.setLayoutParams(groupDetailLayout);
			groupHolder.expanderButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the member row's _id column, so they stay tied to the data rather
		// than to list position. The base id is used when no child cursor is available.
		Cursor cursor = getChild(groupPosition, childPosition);
		if(cursor != null)
			return cursor.getLong(cursor.getColumnIndex("_id"));
		else
			return super.getChildId(groupPosition, childPosition);
	}
	
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// The base adapter calls this with the group cursor positioned on the group being expanded
		// or reloaded. The result is stored in fragment.memberCursor as well as returned.
		int groupId = groupCursor.getInt(groupCursor.getColumnIndex("group_key"));
		String groupName = groupCursor.getString(groupCursor.getColumnIndex("group_name"));
		
		if(groupName.equals("My Profile") && groupId == -1) {
			// The My Profile group's only source is the logged-in user's presence row.
			fragment.memberCursor = fragment.dbAdapter.fetchLoginUserPresence();
		} else {
			// During a search isSearchViewAll is forced to true; otherwise it mirrors isViewAll.
			if(fragment.isViewSearch)
				fragment.isSearchViewAll = true;
			else
				fragment.isSearchViewAll = fragment.isViewAll;
		
			if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.PREMIUM)) {
				fragment.memberCursor = fragment.dbAdapter.fetchPresenceMembersByGroup(groupId, fragment.searchKeyword, fragment.isSearchViewAll, fragment.isViewPosition, true);  
				DebugLogger.LogUtil.debug("PresenceFragment", "@PresenceCTAdapter.getChildrenCursor : for finding keyword [" + fragment.searchKeyword + "] is view all status ["  + fragment.isSearchViewAll + "] is view position ? [" + fragment.isViewPosition + "]");
			} else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.BASIC)) {
				fragment.memberCursor = fragment.dbAdapter.fetchPresenceMembersByGroup(groupId, fragment.searchKeyword, fragment.isSearchViewAll, fragment.isViewPosition, true);  
				DebugLogger.LogUtil.debug("PresenceFragment", "@PresenceCTAdapter.getChildrenCursor : for finding keyword [" + fragment.searchKeyword + "] is view all status ["  + fragment.isSearchViewAll + "] is view position ? [" + fragment.isViewPosition + "]");
			} else if(fragment.versionConfig.getUCSClientType().equals(VersionConfig$UCSClientType.STANDARD)) {
				// STANDARD always passes false for the position flag, whatever isViewPosition
				// holds.
				fragment.memberCursor = fragment.dbAdapter.fetchPresenceMembersByGroup(groupId, fragment.searchKeyword, fragment.isSearchViewAll, false, true);  
				DebugLogger.LogUtil.debug("PresenceFragment", "@PresenceCTAdapter.getChildrenCursor : for finding keyword [" + fragment.searchKeyword + "] is view all status ["  + fragment.isSearchViewAll + "] is view position ? [false]");
			}
		}
		return fragment.memberCursor;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the group row's _id column, with the same fallback to the base id as
		// getChildId.
		Cursor cursor = getGroup(groupPosition);
		if(cursor != null)
			return cursor.getLong(cursor.getColumnIndex("_id"));	
		else
			return super.getGroupId(groupPosition);
	}
	
	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		// The row is inflated against the parent for layout params but not attached, because the
		// list attaches it itself.
		View childView = inflater.inflate(R.layout.presence_child_row, parent, false);
	    childHolder = new PresenceChildViewHolder(this);
	    childHolder.userNameText = (TextView)childView.findViewById(R.id.presence_child_username);
	    childHolder.extraInfoText = (TextView)childView.findViewById(R.id.presence_child_extrainfo);
	    childHolder.phoneStatusIcon = (ImageView)childView.findViewById(R.id.presence_child_phone_status_icon);
	    childHolder.videoStatusIcon = (ImageView)childView.findViewById(R.id.presence_child_video_status_icon);
	    childHolder.imStatusIcon = (ImageView)childView.findViewById(R.id.presence_child_im_status);
	    childHolder.userPhoto = (ImageView)childView.findViewById(R.id.presence_child_userphoto);
	    childHolder.parentLayout = childView.findViewById(R.id.presence_child_parentlayout);
	    childHolder.separator = childView.findViewById(R.id.view_separator);
	    childHolder.groupChoiceCheck = (CheckBox)childView.findViewById(R.id.chk_group_choice);
	    // The tag lets bindChildView get the holder back without calling findViewById again.
	    childView.setTag(childHolder);
	    
		return childView;
	}
	
	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		// Same pattern as newChildView: inflate, look up widgets once, and store the holder as the
		// tag.
		View groupView = inflater.inflate(R.layout.presence_group_row, parent, false);
		groupHolder = new PresenceGroupViewHolder(this);
		groupHolder.groupNameText = (TextView)groupView.findViewById(R.id.presence_group_name);
		groupHolder.expanderButton = (Button)groupView.findViewById(R.id.presence_group_expander);
		groupHolder.groupDetailText = (TextView)groupView.findViewById(R.id.presence_group_details);
		groupView.setTag(groupHolder);
	
		return groupView;
	}
}
