/*
 * Binds organization tree rows by using each node id as an index into the organization item list.
 * Member nodes get a detailed card with picture, name, vendor and presence icons, position and an
 * edit checkbox, while other nodes get a plain layout. Leaf nodes get a checkbox whose changes go
 * into a shared selected-id set. updateView is the one binding path for both freshly inflated and
 * reused rows, and it calls bindItemView only for members. Clicks on leaves are turned into
 * checkbox clicks, so selection flows through a single listener. setOrganizationList must run
 * before any row is bound, and setEditSelectedChildMap must run before edit mode is switched on.
 */
package com.caltenix.view.treeview.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.organization.OrganizationItem;
import com.caltenix.platform.CacheManager;
import com.caltenix.view.DontPressWithParentImageView;
import com.caltenix.view.treeview.AbstractTreeViewAdapter;
import com.caltenix.view.treeview.TreeNodeInfo;
import com.caltenix.view.treeview.TreeStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * This is a very simple adapter that provides very basic tree view with a check
 * boxes and simple item descriptions.
 */
public class SimpleStandardAdapter extends AbstractTreeViewAdapter<Long> {

    /**
     * One listener instance serves every row, and it finds the node through the checkbox tag set
     * in updateView.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
    /**
     * The caller's set itself is kept and changed here, so selections made in the tree are visible
     * to whoever passed it in.
     */
    private final Set<Long> selectedIds;
    /**
     * A raw list of OrganizationItem indexed directly by tree id, so a tree id must equal its
     * item's position in this list.
     */
    private ArrayList organizationItems;
    private final OrganizationActivity activity;
    /**
     * This flag is read only while binding, so changing it affects rows as they are next rebound.
     */
    private boolean viewEditMode;
    /**
     * Keys are item db row ids. Only key presence is checked, and the values are not read here.
     */
    private HashMap editSelectedChildMap;

    public SimpleStandardAdapter(final OrganizationActivity organizationActivity,
            final Set<Long> selectedIds, final TreeStateManager<Long> treeStateManager,
            final int numberOfLevels) {
        super(organizationActivity, treeStateManager, numberOfLevels);
        this.selectedIds = selectedIds;
        activity = organizationActivity;
    }
    
    public SimpleStandardAdapter(final OrganizationActivity organizationActivity,
            final Set<Long> selectedIds, final TreeStateManager<Long> treeStateManager,
            final int numberOfLevels, final View.OnClickListener clickListener) {
        super(organizationActivity, treeStateManager, numberOfLevels,clickListener);
        this.selectedIds = selectedIds;
        activity = organizationActivity;
    }

    /**
     * Builds "Node " plus the id, followed by the hierarchy description wrapped in a list, so it
     * prints in square brackets with its parts separated by commas.
     */
    private String describeNode(final long id) {
        return "Node " + id + Arrays.asList(getManager().getHierarchyDescription(id));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void bindItemView(final long treeId, final LinearLayout viewLayout) {
        /*
         * bind member view : image, item name, phone number, status icon
         * which indicates the state of registration with UCS server(for supporting multi user)
         */
        final OrganizationItem item = (OrganizationItem) organizationItems.get((int) treeId);

        // These lookups assume the member layout is part of the row, which holds because the
        // inflated layout is shared by every node.
        final ImageView icon = (ImageView) viewLayout.findViewById(R.id.main_member_item_icon);
        final TextView nameView = (TextView) viewLayout.findViewById(R.id.main_member_item_name);
        final ImageView vendorImage = (ImageView) viewLayout.findViewById(R.id.main_member_vendor_icon);
        final TextView phoneNumberView = (TextView) viewLayout.findViewById(R.id.main_member_phone_number);

        final CheckBox editChkBox = (CheckBox) viewLayout.findViewById(R.id.main_member_chkbox);
        final View bothBtnParent = viewLayout.findViewById(R.id.both_btn_parent);
        final DontPressWithParentImageView ivToggleMultiTasking = (DontPressWithParentImageView) viewLayout
                .findViewById(R.id.iv_toggle_multi_tasking_button);

        // The member key names the cached picture files and is also the key for the presence
        // query.
        final int key = item.getMember_key();

        String cacheMiniImagePath;
        String cacheLRUResourceKey;
        String localName;

        // Both branches format the key as 8 uppercase hex digits, so key 255 becomes 000000FF.
        // Non-UCS entries add a _0 suffix, giving 000000FF_0 both as the LRU key and as the file
        // name in the cache directory.
        if (item.isIs_ucsmember()) {
            // UCS Member
            cacheMiniImagePath = CacheManager.getCacheDirPath(activity) + "/" + String.format("%08X", key);

            cacheLRUResourceKey = String.format("%08X", key);

        } else {
            // UCS Phone Member
            cacheMiniImagePath = CacheManager.getCacheDirPath(activity) + "/" + String.format("%08X", key)
                    + "_0";

            cacheLRUResourceKey = String.format("%08X", key) + "_0";
        }

        // Profile Image
        Bitmap cachedPicture = CacheManager.getLruCachedPicture(cacheLRUResourceKey);
        // The lookup order is the memory cache, then the file on disk, then the no_picture
        // placeholder.
        if (cachedPicture != null) {
            icon.setImageBitmap(cachedPicture);
        } else {
            final Bitmap bitmap = BitmapFactory.decodeFile(cacheMiniImagePath);

            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                // The theme-aware getDrawable overload only exists from Lollipop on, so older
                // versions use the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    icon.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.no_picture, activity.getTheme()));
                } else {
                    icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_picture));
                }
            }
        }

        // Registration Status
        final boolean isRegisteredToUCS = (item.getIs_registered() == 1) ? true : false;
        // This runs after the picture has been chosen, so an unregistered UCS member shows the
        // indicator image in place of any cached picture.
        if (!isRegisteredToUCS && item.isIs_ucsmember()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_picture_indicator,
                        activity.getTheme()));
            } else {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_picture_indicator));
            }
        }

        // FirstName
        localName = item.getFirst_name();

        // The name falls back from first name to desktop phone 1, then cellular phone, then the
        // not-set string. TextUtils.isEmpty treats null and the empty string alike.
        if (!TextUtils.isEmpty(localName)) {
            nameView.setText(localName);
        } else {
            // Phone1
            localName = item.getDesktop_phone1();

            if (!TextUtils.isEmpty(localName)) {
                nameView.setText(localName);
            } else {
                // Phone2
                localName = item.getCellular_phone();
                if (!TextUtils.isEmpty(localName)) {
                    nameView.setText(localName);
                } else {
                    nameView.setText(activity.getString(R.string.not_set_string));
                }
            }
        }

        // Vendor image for distinguishing UCS Member
        if (item.isIs_ucsmember()) {
            vendorImage.setVisibility(View.VISIBLE);
            vendorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ucs_m_icon));
        } else {
            vendorImage.setVisibility(View.INVISIBLE);
        }

        // Check Presence Status
        if (key > 0) {
            // Any row in the presence cursor switches the vendor icon to the busy icon, and a zero
            // or negative key skips the query entirely. The cursor is closed whenever it is
            // non-null, whatever its count.
            Cursor cursor = SqliteDbAdapter.getInstance(activity).queryPresenceMember(key, true);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    vendorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ucs_m_busy_icon));
                }
                cursor.close();
            }
        }

        // Position
        String stringValue = item.getPosition_name();
        
        // The position name goes into the phone-number view. Using INVISIBLE rather than GONE
        // keeps that view's space in the layout.
        if (TextUtils.isEmpty(stringValue)) {
            phoneNumberView.setVisibility(View.INVISIBLE);
        } else {
            phoneNumberView.setVisibility(View.VISIBLE);
            phoneNumberView.setText(stringValue);
        }

        final UCSClientType curUCSLicense = VersionConfig.getInstance(activity).getUCSClientType();
        if (curUCSLicense.equals(UCSClientType.BASIC)) {
            bothBtnParent.setVisibility(View.GONE);
            ivToggleMultiTasking.setVisibility(View.GONE);
        } else {
            bothBtnParent.setVisibility(View.VISIBLE);
            ivToggleMultiTasking.setVisibility(View.VISIBLE);
        }

        // Edit mode shows the selection checkbox and hides both call controls. The checked state
        // comes from whether the item's db row id is a key in editSelectedChildMap, which must
        // already be set.
        if (this.viewEditMode) {
            editChkBox.setVisibility(View.VISIBLE);
            bothBtnParent.setVisibility(View.GONE);
            ivToggleMultiTasking.setVisibility(View.GONE);

            /*
             * mapping selected items
             */

            if (this.editSelectedChildMap.containsKey(item.getDb_row_id())) {
                editChkBox.setChecked(true);
            } else {
                editChkBox.setChecked(false);
            }

        } else {
            editChkBox.setVisibility(View.GONE);
            bothBtnParent.setVisibility(View.VISIBLE);
            ivToggleMultiTasking.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called only from the checkbox listener. Adding an id that is already present, or removing
     * one that is absent, leaves the set unchanged.
     */
    private void updateSelection(final boolean selected, final Long id) {
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    private String getDepartment(final long id) {
        return ((OrganizationItem) organizationItems.get((int) id)).getOffice_department();
    }

    private boolean isMember(final long id) {
        return ((OrganizationItem) organizationItems.get((int) id)).isIs_member();
    }

    /**
     * Item ids are the tree ids themselves, so the list's id for a position matches the node id
     * used everywhere else.
     */
    @Override
    public long getItemId(final int position) {
        return getTreeId(position);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
        // Inflated with no parent and then bound through updateView, exactly like a reused row.
        final LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_organization_child, null);
        return updateView(viewLayout, treeNodeInfo);
    }

    @Override
    public void handleItemClick(final View view, final Object id) {
        final Long longId = (Long) id;
        final TreeNodeInfo<Long> info = getManager().getNodeInfo(longId);
        // Nodes with children keep the parent's click handling. Leaves instead click their
        // checkbox, which toggles it and fires the shared listener to update selectedIds.
        if (info.isWithChildren()) {
            super.handleItemClick(view, id);
        } else {
            final ViewGroup vg = (ViewGroup) view;
            final CheckBox cb = (CheckBox) vg.findViewById(R.id.demo_list_checkbox);
            cb.performClick();
        }
    }

    public void setEditSelectedChildMap(final HashMap editSelectedChildMap) {
        this.editSelectedChildMap = editSelectedChildMap;
    }

    @Override
    public void setOrganizationList(final ArrayList organizationItems) {
        // The list is stored before delegating, so this class's index lookups use the same list
        // the parent receives.
        this.organizationItems = organizationItems;
        super.setOrganizationList(organizationItems);
    }

    public void setViewEditMode(final boolean viewEditMode) {
        this.viewEditMode = viewEditMode;
    }

    @Override
    public LinearLayout updateView(final View view, final TreeNodeInfo<Long> treeNodeInfo) {
        // Views are reused across nodes, so each branch below sets visibility both ways to clear
        // any state left by the previous node.
        final LinearLayout viewLayout = (LinearLayout) view;
        final TextView levelView = (TextView) viewLayout.findViewById(R.id.demo_list_level);
        final TextView idDescription = (TextView) viewLayout.findViewById(R.id.demo_list_id);
        final TextView idDepartment = (TextView) viewLayout.findViewById(R.id.demo_list_department);
        final LinearLayout memberLayout = (LinearLayout) viewLayout.findViewById(R.id.demo_list_arr_member_layout);
        final LinearLayout nonMemberLayout = (LinearLayout) viewLayout.findViewById(R.id.demo_list_arr_non_member_layout);

        // Only members get the detailed bind. Non-members show the other layout and skip the
        // picture, presence and database work.
        final boolean isMember = isMember(treeNodeInfo.getId());
        if (isMember) {
            memberLayout.setVisibility(View.VISIBLE);
            nonMemberLayout.setVisibility(View.GONE);
            bindItemView(treeNodeInfo.getId(), viewLayout);
        } else {
            memberLayout.setVisibility(View.GONE);
            nonMemberLayout.setVisibility(View.VISIBLE);
        }

        idDescription.setText(describeNode(treeNodeInfo.getId()));
        idDepartment.setText(getDepartment(treeNodeInfo.getId()));
        levelView.setText(Integer.toString(treeNodeInfo.getLevel()));
        final CheckBox box = (CheckBox) viewLayout.findViewById(R.id.demo_list_checkbox);
        // The tag is set before setChecked because a reused box still has the listener attached,
        // and setChecked can fire it. The listener then writes the value just read from
        // selectedIds back for the correct id.
        box.setTag(treeNodeInfo.getId());
        // Nodes with children hide the box and leave its checked state as it was.
        if (treeNodeInfo.isWithChildren()) {
            box.setVisibility(View.GONE);
        } else {
            box.setVisibility(View.VISIBLE);
            box.setChecked(selectedIds.contains(treeNodeInfo.getId()));
        }
        box.setOnCheckedChangeListener(checkedChangeListener);
        return viewLayout;
    }

    /**
     * Keeps the selected id set in sync with the check box whose tag holds the node id.
     */
    private static final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final SimpleStandardAdapter adapter;

        CheckedChangeListener(final SimpleStandardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The tag is the Long node id set in updateView, and the cast relies on no other tag
            // being put on this box.
            adapter.updateSelection(isChecked, (Long) buttonView.getTag());
        }
    }
}
