/*
 * Loads the organization chart of departments and members from the local SQLite database into one
 * flat list of OrganizationItem objects, in depth-first order, and separately adds tree nodes to a
 * TreeStateManager from (id, level) pairs. getOrganization and getOrganizationBySearchWord clear
 * the shared list and depth counters, then start a top-level load that recurses into each
 * department, so every department entry is followed at once by its subtree. The search variant
 * keeps only members that match the search word and drops any department whose subtree matched
 * nothing. convertOrganizationToNode then turns the list into DEMO_NODES, one level per entry, and
 * LEVEL_NUMBER, a count of levels. sequentiallyAddNextNode and addRelation add nodes one at a
 * time, with lastNode and lastLevel recording where the previous node went so the next level can
 * be placed as a child, a sibling or higher up.
 */
package com.caltenix.view.treeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.organization.OrganizationItem;
import com.caltenix.util.SoundSearcher;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Load state lives in fields rather than parameters: depth, maxDepth, currentDepartmentKey and
 * organizationItems are shared by every recursive level, so one load has to finish before another
 * starts on the same instance.
 */
public class TreeBuilder {
    private static final String TAG = TreeBuilder.class.getSimpleName();

    /**
     * Receives every node added by addNodeAtLevel and addRelation, and answers the getParent and
     * getLevel queries used to check levels and to walk up to ancestors.
     */
    private final TreeStateManager treeStateManager;
    /**
     * Most recently added node; null means nothing has been added since construction or clear,
     * which makes the next sequentiallyAddNextNode call a top-level add.
     */
    private Object lastNode = null;
    /**
     * Level of lastNode; -1 goes together with a null lastNode.
     */
    private int lastLevel = -1;
    /**
     * Set to maxDepth + 1 by a conversion that found items, and to 0 by one that found none.
     */
    private int LEVEL_NUMBER = 0;
    /**
     * One entry per item in organizationItems, in the same order, holding that item's nodeIndex;
     * null after a conversion that found no items.
     */
    private int[] DEMO_NODES;
    // DB에서 가져온 OrganizationItem를 저장할 ArrayList
    private ArrayList organizationItems = new ArrayList();
    /**
     * Current recursion depth. It is raised before each recursive call into a department and
     * lowered after it, so it is back at 0 when the top-level load returns, and top-level rows get
     * nodeIndex 0.
     */
    private int depth = 0;
    /**
     * Deepest depth entered during the current load. It counts a department as soon as it is
     * recursed into, even when that department has no rows or is dropped later by the search.
     */
    private int maxDepth = 0;
    /**
     * Parent key the top-level loaders query; the public methods set it to -1 and each department
     * overwrites it with its own key just before recursing.
     */
    private int currentDepartmentKey;
    
    /**
     * Stays null until a public load method fetches the instance; the private loaders use it
     * without a null check, so they must only run after that.
     */
    private SqliteDbAdapter dbAdapter = null;

    /**
     * Only the state manager is injected; the database adapter is obtained per load from the
     * Context passed to the public methods.
     */
    public TreeBuilder(TreeStateManager treeStateManager) {
        this.treeStateManager = treeStateManager;
    }

    /**
     * @descr DB에서 하위 Organization검색하여 OrganizationItem 생성
     * 1. ResultSet에서 추출한 data를 OrganizationItem 생성후 parentKey에 따라 ArrayList에 추가
     * 2. 자식이 있는 Node check하여 재귀 호출될 경우 Node depth을 구함
     * 3. 최초 호출 후 재귀 호출을 호출하여 반복 처리
     * @return 검색된 dataCount
     */
    private int loadSubOrganizationFromDb(int parentKey, int nodeIndex) {
        // Returns the number of rows directly under parentKey only; rows found by the recursive
        // calls are not added to it.
        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : process parentKey [" + parentKey + "]");
        int findCount = 0;
        // Collects only the member items of this level, so that after the last row the first and
        // last member among siblings can be marked.
        ArrayList orgPositionData = new ArrayList();
        // lastIndex starts at 0 and firstIndex at the row count, which is above any valid cursor
        // position; the min and max updates below then land on the smallest and largest member
        // positions. With 4 rows and members at positions 1 and 3, firstIndex goes 4→1 and
        // lastIndex 0→1→3.
        int lastIndex = 0;
        int firstIndex = 0;
        // Each recursive level opens its own cursor, while the cursors of outer levels stay open
        // on their current row until their loops finish.
        Cursor c = dbAdapter.fetchOrganizationByParentKey(parentKey);
        if(c != null) {
            if(c.getCount() > 0) {
                findCount = findCount + c.getCount();
                firstIndex = c.getCount();
                // The row is read before the first moveToNext, so the cursor must already be on
                // its first row when the adapter returns it.
                for(; !c.isAfterLast(); c.moveToNext()) {
                    
                    // Column indexes are looked up by name on every row; the names must match the
                    // columns returned by fetchOrganizationByParentKey.
                    int db_row_id = c.getInt(c.getColumnIndex("_id"));
                    int department_key = c.getInt(c.getColumnIndex("department_key"));
                    String office_department = c.getString(c.getColumnIndex("office_department"));
                    String office_title = c.getString(c.getColumnIndex("official_title"));
                    int parent_key = c.getInt(c.getColumnIndex("parent_key"));
                    int department_order = c.getInt(c.getColumnIndex("department_order"));
                    
                    OrganizationItem oi = new OrganizationItem();
                    oi.setDb_row_id(db_row_id);
                    oi.setDepartment_key(department_key);
                    // nodeIndex is the level passed in by the caller, which is the depth just
                    // after it was raised for this department.
                    oi.setNodeIndex(nodeIndex);
                    oi.setOffice_department(office_department);
                    oi.setOffice_title(office_title);
                    oi.setParent_key(parent_key);
                    oi.setDepartment_order(department_order);
                    
                    // Only the integer 1 marks a member; any other value makes the row a
                    // department and triggers recursion under its department_key.
                    boolean is_member = false;
                    if(c.getInt(c.getColumnIndex("is_member")) == 1) {
                        is_member = true;
                    }
                    
                    if(is_member) {
                        // member에 대해 update한다.
                        // member을 위한 OrganizationItem 세팅하여 list에 추가할 준비 한다.
                        oi.setIs_member(is_member);
                        // The ucs flag is set only for members; departments always get false
                        // below.
                        oi.setIs_ucsmember(c.getInt(c.getColumnIndex("is_ucsmember")) == 1);
                        
                        // member을 위한 OrganizationItem 디테일을 설정한다.
                        int member_key = c.getInt(c.getColumnIndex("member_key"));
                        // The member detail columns are read only on member rows; department rows
                        // never touch them.
                        String first_name = c.getString(c.getColumnIndex("first_name"));
                        int im_status = c.getInt(c.getColumnIndex("im_status"));
                        int phone_status = c.getInt(c.getColumnIndex("phone_status"));
                        int video_status = c.getInt(c.getColumnIndex("video_status"));
                        String today_user_message = c.getString(c.getColumnIndex("today_user_message"));
                        String desktop_phone1 = c.getString(c.getColumnIndex("desktop_phone1"));
                        String desktop_phone2 = c.getString(c.getColumnIndex("desktop_phone2"));
                        String desktop_phone3 = c.getString(c.getColumnIndex("desktop_phone3"));
                        String cellular_phone = c.getString(c.getColumnIndex("cellular_phone"));
                        String office_telephone = c.getString(c.getColumnIndex("office_telephone"));
                        String home_telephone = c.getString(c.getColumnIndex("home_telephone"));
                        String email_address1 = c.getString(c.getColumnIndex("email_address1"));
                        String home_address = c.getString(c.getColumnIndex("home_address"));
                        String office_name = c.getString(c.getColumnIndex("office_name"));
                        String office_fax = c.getString(c.getColumnIndex("office_fax"));
                        String nick_name = c.getString(c.getColumnIndex("nickname"));
                        String position_name = c.getString(c.getColumnIndex("position_name"));
                        int position_priority = c.getInt(c.getColumnIndex("position_priority"));
                        String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
                        int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
                        int is_registered = c.getInt(c.getColumnIndex("registered"));
                        int is_subscribed = c.getInt(c.getColumnIndex("subscribed"));
                        
                        oi.setMember_key(member_key);
                        oi.setFirst_name(first_name);
                        oi.setIm_status(im_status);
                        oi.setPhone_status(phone_status);
                        oi.setVideo_status(video_status);
                        oi.setToday_user_message(today_user_message);
                        oi.setDesktop_phone1(desktop_phone1);
                        oi.setDesktop_phone2(desktop_phone2);
                        oi.setDesktop_phone3(desktop_phone3);
                        oi.setCellular_phone(cellular_phone);
                        oi.setOffice_telephone(office_telephone);
                        oi.setHome_telephone(home_telephone);
                        oi.setEmail_address1(email_address1);
                        oi.setHome_address(home_address);
                        oi.setOffice_name(office_name);
                        oi.setOffice_fax(office_fax);
                        oi.setNick_name(nick_name);
                        oi.setPosition_name(position_name);
                        oi.setPosition_priority(position_priority);
                        oi.setTenant_prefix(tenant_prefix);
                        oi.setPbx_system_key(pbx_system_key);
                        oi.setIs_registered(is_registered);
                        oi.setIs_subscribed(is_subscribed);
                        
                        // position 정보를 또다른 list에 저장한다.
                        oi.setPositionIndex(c.getPosition());
                        // Updated only for members, so department rows never become first or last.
                        if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                        if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                        orgPositionData.add(oi);
                    
                        // organizationItems에 update한다.
                        organizationItems.add(oi);
                        
                    } else {
                        // member가 아닌 것은 organizationItems에 update 하고 재귀호출하여 하위 데이터를 가져온다..        
                        // department data를 organizationItems에 update한다.
                        oi.setIs_member(false);
                        // A department carries no member flags; only its key, titles, order and
                        // nodeIndex matter.
                        oi.setIs_ucsmember(false);
                        
                        // The department is added before its children are loaded, which keeps the
                        // list in pre-order: a department, then its whole subtree, then its next
                        // sibling.
                        organizationItems.add(oi);
                        
                        // The key is stored in the shared field before the call and passed as the
                        // argument; the field is not read again until the next department
                        // overwrites it.
                        currentDepartmentKey= department_key;
                        // Raising depth before the call makes the children's nodeIndex one more
                        // than this row's, and lowering it after restores the level for the
                        // remaining siblings.
                        depth++;
                        // maxDepth is raised even if the department turns out to have no rows, so
                        // it can exceed the deepest level that actually holds an item.
                        if(maxDepth < depth) maxDepth = depth;
                        // The returned row count is not used here.
                        loadSubOrganizationFromDb(currentDepartmentKey, depth);
                        depth--;
                    }
                    
                    // 마지막 row에서 첫 번째/마지막 member를 표시한다.
                    if (c.isLast()) {
                        // Runs once, on the final row, after any recursion for that row has
                        // finished, so every member of this level is already in orgPositionData.
                        Iterator iterator = orgPositionData.iterator();
                        while (iterator.hasNext()) {
                            OrganizationItem oi_last = (OrganizationItem) iterator.next();
                            // Because of the else-if, a member that holds both the lowest and
                            // highest position, as when a level has a single member, gets only
                            // is_last and never is_first.
                            if (oi_last.getPositionIndex() == lastIndex) {
                                // indexOf finds the item in the shared list; -1 skips it when it
                                // is no longer present.
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_last(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : find last member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            } else if(oi_last.getPositionIndex() == firstIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_first(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : find first member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            }
                        }
                    }
                } // DB data 개수만큼 loop 돈다.
                // The cursor is closed only after its loop, so the cursors of outer levels stay
                // open while inner levels run.
                c.close();
                
            } else {
                // An empty cursor is still closed before the error is logged, and the method then
                // returns 0.
                c.close();
                DebugLogger.LogUtil.error(TAG, "@getSubOrganizationFromDb : c is empty");
            }
        } else {
            // With no cursor at all nothing is added and the method returns 0.
            DebugLogger.LogUtil.error(TAG, "@getSubOrganizationFromDb : c is null");
        }
        
        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : findCount [" + findCount + "]");
        return findCount;
    }

    /**
     * Starts at the parent of id, so id itself is never returned; walks upward until a node
     * reports the requested level and returns null when it passes the top without a match.
     */
    private Object findAncestorAtLevel(Object id, int level) {
        Object parent = treeStateManager.getParent(id);
        while (parent != null) {
            if (treeStateManager.getLevel(parent) == level) {
                return parent;
            }
            parent = treeStateManager.getParent(parent);
        }
        return null;
    }

    /**
     * @descr currentDepartmentKey에 해당하는 Organization을 DB에서 검색하여 OrganizationItem을 생성한다.<br>
     *  하위 department의 데이터는 loadSubOrganizationFromDb() 재귀호출을 통해 가져온다.<br>
     */
    private void loadOrganizationFromDb(int allCount) {
        // allCount is only logged; the rows actually read come from the parent-key query below.
        DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : process allCount [" + allCount + "]");
        int findCount = 0;
        ArrayList orgPositionData = new ArrayList();
        int lastIndex = 0;
        int firstIndex = 0;
        // Queries with the field as it stands on entry, -1 from both public callers; the loop
        // overwrites the field later, but only after the cursor has been fetched.
        Cursor c = dbAdapter.fetchOrganizationByParentKey(currentDepartmentKey);
        if(c != null) {
            if(c.getCount() > 0) {
                findCount = findCount + c.getCount();
                // Same min/max setup as the sub-level loader: firstIndex starts above any
                // position, so the first member position always replaces it.
                firstIndex = c.getCount();
                for(; !c.isAfterLast(); c.moveToNext()) {
                    
                    int db_row_id = c.getInt(c.getColumnIndex("_id"));
                    int department_key = c.getInt(c.getColumnIndex("department_key"));
                    String office_department = c.getString(c.getColumnIndex("office_department"));
                    String office_title = c.getString(c.getColumnIndex("official_title"));
                    int parent_key = c.getInt(c.getColumnIndex("parent_key"));
                    int department_order = c.getInt(c.getColumnIndex("department_order"));
                    
                    OrganizationItem oi = new OrganizationItem();
                    oi.setDb_row_id(db_row_id);
                    oi.setDepartment_key(department_key);
                    // Top-level rows take depth as their level, which the public callers reset to
                    // 0.
                    oi.setNodeIndex(depth);
                    oi.setOffice_department(office_department);
                    oi.setOffice_title(office_title);
                    oi.setParent_key(parent_key);
                    oi.setDepartment_order(department_order);
                    
                    boolean is_member = false;
                    // A value of 1 means a member row; every other value is handled as a
                    // department.
                    if(c.getInt(c.getColumnIndex("is_member")) == 1) {
                        is_member = true;
                    }
                    
                    if(is_member) {
                        // member에 대해 update한다.
                        // member을 위한 OrganizationItem 세팅하여 list에 추가할 준비 한다.
                        oi.setIs_member(is_member);
                        // The member branch mirrors the sub-level loader, copying each detail
                        // column into the item.
                        oi.setIs_ucsmember(c.getInt(c.getColumnIndex("is_ucsmember")) == 1);
                        
                        // member을 위한 OrganizationItem 디테일을 설정한다.
                        int member_key = c.getInt(c.getColumnIndex("member_key"));
                        String first_name = c.getString(c.getColumnIndex("first_name"));
                        int im_status = c.getInt(c.getColumnIndex("im_status"));
                        int phone_status = c.getInt(c.getColumnIndex("phone_status"));
                        int video_status = c.getInt(c.getColumnIndex("video_status"));
                        String today_user_message = c.getString(c.getColumnIndex("today_user_message"));
                        String desktop_phone1 = c.getString(c.getColumnIndex("desktop_phone1"));
                        String desktop_phone2 = c.getString(c.getColumnIndex("desktop_phone2"));
                        String desktop_phone3 = c.getString(c.getColumnIndex("desktop_phone3"));
                        String cellular_phone = c.getString(c.getColumnIndex("cellular_phone"));
                        String office_telephone = c.getString(c.getColumnIndex("office_telephone"));
                        String home_telephone = c.getString(c.getColumnIndex("home_telephone"));
                        String email_address1 = c.getString(c.getColumnIndex("email_address1"));
                        String home_address = c.getString(c.getColumnIndex("home_address"));
                        String office_name = c.getString(c.getColumnIndex("office_name"));
                        String office_fax = c.getString(c.getColumnIndex("office_fax"));
                        String nick_name = c.getString(c.getColumnIndex("nickname"));
                        String position_name = c.getString(c.getColumnIndex("position_name"));
                        int position_priority = c.getInt(c.getColumnIndex("position_priority"));
                        String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
                        int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
                        int is_registered = c.getInt(c.getColumnIndex("registered"));
                        int is_subscribed = c.getInt(c.getColumnIndex("subscribed"));
                        
                        oi.setMember_key(member_key);
                        oi.setFirst_name(first_name);
                        oi.setIm_status(im_status);
                        oi.setPhone_status(phone_status);
                        oi.setVideo_status(video_status);
                        oi.setToday_user_message(today_user_message);
                        oi.setDesktop_phone1(desktop_phone1);
                        oi.setDesktop_phone2(desktop_phone2);
                        oi.setDesktop_phone3(desktop_phone3);
                        oi.setCellular_phone(cellular_phone);
                        oi.setOffice_telephone(office_telephone);
                        oi.setHome_telephone(home_telephone);
                        oi.setEmail_address1(email_address1);
                        oi.setHome_address(home_address);
                        oi.setOffice_name(office_name);
                        oi.setOffice_fax(office_fax);
                        oi.setNick_name(nick_name);
                        oi.setPosition_name(position_name);
                        oi.setPosition_priority(position_priority);
                        oi.setTenant_prefix(tenant_prefix);
                        oi.setPbx_system_key(pbx_system_key);
                        oi.setIs_registered(is_registered);
                        oi.setIs_subscribed(is_subscribed);

                        // position 정보를 또다른 list에 저장한다.
                        oi.setPositionIndex(c.getPosition());
                        if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                        if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                        orgPositionData.add(oi);
                        
                        // organizationItems에 update한다.
                        organizationItems.add(oi);
                        
                    } else {
                        // member가 아닌 것은 organizationItems에 update 하고 재귀호출하여 하위 데이터를 가져온다.
                        // department data를 organizationItems에 update한다.
                        oi.setIs_member(false);
                        oi.setIs_ucsmember(false);
                        
                        // Appended before its subtree, as in the sub-level loader, so the list
                        // stays in pre-order.
                        organizationItems.add(oi);
                        
                        // From here the recursion is identical to the sub-level loader, starting
                        // at depth 1 for children of top-level departments.
                        currentDepartmentKey= department_key;
                        depth++;
                        if(maxDepth < depth) maxDepth = depth;                        
                        // The row count returned by the recursion is ignored here as well.
                        loadSubOrganizationFromDb(currentDepartmentKey, depth);
                        depth--;
                    }
                    
                    // 마지막 row에서 첫 번째/마지막 member를 표시한다.
                    if (c.isLast()) {
                        Iterator iterator = orgPositionData.iterator();
                        while (iterator.hasNext()) {
                            OrganizationItem oi_last = (OrganizationItem) iterator.next();
                            if (oi_last.getPositionIndex() == lastIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_last(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : find last member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            } else if (oi_last.getPositionIndex() == firstIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_first(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : find first member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            }
                        }
                    }
                } // DB data 개수만큼 loop 돈다.
                // Closed after the loop; nested cursors were already closed by their own levels.
                c.close();
                
            } else {
                c.close();
                DebugLogger.LogUtil.error(TAG, "@getOrganizationFromDb : c is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getOrganizationFromDb : c is null");
        }
        
        // The logged count is every top-level row, whether or not it was a member.
        DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : addCount [" + findCount + "]");
    }
    
    /**
     * @descr DB에서 하위 Organization검색하여 OrganizationItem 생성
     * 1. ResultSet에서 추출한 data 중 searchWord에 처리한다.
     * 2. 검색된 Organization에 대해서는 OrganizationItem 생성후 parentKey에 따라 ArrayList에 추가한다.
     * 3. 재귀 호출에 의한 반환 값이 없을 시에는 파라미터로 받은 OrganizationItem을 삭제한다.
     * 4. 자식이 있는 Node check하여 재귀 호출될 경우 Node depth을 구하여 재귀 호출을 호출하여 반복 처리한다.
     * @return 검색 성공/실패여부
     */
    @SuppressLint("DefaultLocale")
    private boolean loadSubOrganizationBySearchWordFromDb(int parentKey, int nodeIndex, String searchWord) {
        // Returns true when at least one member in this subtree, at this level or below, matched
        // the search word.
        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : process parentKey [" + parentKey + "]");
        // Set by any matching member here or by any sub-department whose recursion returned true.
        boolean isFound = false;
        ArrayList orgPositionData = new ArrayList();
        int lastIndex = 0;
        int firstIndex = 0;
        Cursor c = dbAdapter.fetchOrganizationByParentKey(parentKey);
        if(c != null) {
            if(c.getCount() > 0) {
                // As in the other loaders, starting firstIndex at the row count lets the first
                // matched member position replace it; only matched members affect either bound.
                firstIndex = c.getCount();
                for(; !c.isAfterLast(); c.moveToNext()) {
                    
                    int db_row_id = c.getInt(c.getColumnIndex("_id"));
                    int department_key = c.getInt(c.getColumnIndex("department_key"));
                    String office_department = c.getString(c.getColumnIndex("office_department"));
                    String office_title = c.getString(c.getColumnIndex("official_title"));
                    int parent_key = c.getInt(c.getColumnIndex("parent_key"));
                    int department_order = c.getInt(c.getColumnIndex("department_order"));
                    
                    OrganizationItem oi = new OrganizationItem();
                    oi.setDb_row_id(db_row_id);
                    oi.setDepartment_key(department_key);
                    // Level given by the caller, the depth just after it was raised for the parent
                    // department.
                    oi.setNodeIndex(nodeIndex);
                    oi.setOffice_department(office_department);
                    oi.setOffice_title(office_title);
                    oi.setParent_key(parent_key);
                    oi.setDepartment_order(department_order);

                    boolean is_member = false;
                    if(c.getInt(c.getColumnIndex("is_member")) == 1) {
                        is_member = true;
                    }
                    
                    if(is_member) {
                        // member에 대해 update한다.
                        // member을 위한 OrganizationItem 세팅하여 list에 추가할 준비 한다.
                        oi.setIs_member(is_member);
                        oi.setIs_ucsmember(c.getInt(c.getColumnIndex("is_ucsmember")) == 1);
                        
                        // member을 위한 OrganizationItem 디테일을 설정한다.
                        int member_key = c.getInt(c.getColumnIndex("member_key"));
                        String first_name = c.getString(c.getColumnIndex("first_name"));
                        int im_status = c.getInt(c.getColumnIndex("im_status"));
                        int phone_status = c.getInt(c.getColumnIndex("phone_status"));
                        int video_status = c.getInt(c.getColumnIndex("video_status"));
                        String today_user_message = c.getString(c.getColumnIndex("today_user_message"));
                        String desktop_phone1 = c.getString(c.getColumnIndex("desktop_phone1"));
                        String desktop_phone2 = c.getString(c.getColumnIndex("desktop_phone2"));
                        String desktop_phone3 = c.getString(c.getColumnIndex("desktop_phone3"));
                        String cellular_phone = c.getString(c.getColumnIndex("cellular_phone"));
                        String office_telephone = c.getString(c.getColumnIndex("office_telephone"));
                        String home_telephone = c.getString(c.getColumnIndex("home_telephone"));
                        String email_address1 = c.getString(c.getColumnIndex("email_address1"));
                        String home_address = c.getString(c.getColumnIndex("home_address"));
                        String office_name = c.getString(c.getColumnIndex("office_name"));
                        String office_fax = c.getString(c.getColumnIndex("office_fax"));
                        String nick_name = c.getString(c.getColumnIndex("nickname"));
                        String position_name = c.getString(c.getColumnIndex("position_name"));
                        int position_priority = c.getInt(c.getColumnIndex("position_priority"));
                        String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
                        int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
                        int is_registered = c.getInt(c.getColumnIndex("registered"));
                        int is_subscribed = c.getInt(c.getColumnIndex("subscribed"));
                        
                        oi.setMember_key(member_key);
                        oi.setFirst_name(first_name);
                        oi.setIm_status(im_status);
                        oi.setPhone_status(phone_status);
                        oi.setVideo_status(video_status);
                        oi.setToday_user_message(today_user_message);
                        oi.setDesktop_phone1(desktop_phone1);
                        oi.setDesktop_phone2(desktop_phone2);
                        oi.setDesktop_phone3(desktop_phone3);
                        oi.setCellular_phone(cellular_phone);
                        oi.setOffice_telephone(office_telephone);
                        oi.setHome_telephone(home_telephone);
                        oi.setEmail_address1(email_address1);
                        oi.setHome_address(home_address);
                        oi.setOffice_name(office_name);
                        oi.setOffice_fax(office_fax);
                        oi.setNick_name(nick_name);
                        oi.setPosition_name(position_name);
                        oi.setPosition_priority(position_priority);
                        oi.setTenant_prefix(tenant_prefix);
                        oi.setPbx_system_key(pbx_system_key);
                        oi.setIs_registered(is_registered);
                        oi.setIs_subscribed(is_subscribed);
                        
                        // Both values are logged for every member row before matching.
                        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : first_name [" + first_name + "] searchWord [" + searchWord + "]");
                        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : office_department [" + office_department + "] searchWord [" + searchWord + "]");
                        // With an empty or null search word no member is ever added, so every
                        // department is dropped again and the whole result comes back empty.
                        if(!TextUtils.isEmpty(searchWord)) {
                            if(!TextUtils.isEmpty(first_name)) {
                                // The name is compared in lower case on both sides; what counts as
                                // a match is decided by SoundSearcher.matchString.
                                if(SoundSearcher.matchString(first_name.toLowerCase(), searchWord.toLowerCase())) {
                                    // member 이름이 검색구분에 해당하는 데이터만 organizationItems에 update한다.                        
                                    // position 정보를 또다른 list에 저장한다.
                                    oi.setPositionIndex(c.getPosition());
                                    if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                    if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                    orgPositionData.add(oi);
                                    
                                    // organizationItems에 update한다.
                                    organizationItems.add(oi);
                                    // Any single matching member is enough to keep this subtree's
                                    // departments.
                                    isFound = true;
                                    
                                } else {
                                    // 전화번호, 부서, 직위가 검색구분에 해당하는 데이터만 organizationItems에 update한다.                        
                                    if(matchesAnySearchField(searchWord, desktop_phone1, desktop_phone2, desktop_phone3,
                                            cellular_phone, office_telephone, home_telephone, office_department, position_name)) {
                                        // position 정보를 또다른 list에 저장한다.
                                        oi.setPositionIndex(c.getPosition());
                                        if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                        if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                        orgPositionData.add(oi);
                                        
                                        // organizationItems에 update한다.
                                        organizationItems.add(oi);
                                        isFound = true;
                                    }
                                }
                            } else {
                                // A member with an empty name can still be found through its phone
                                // numbers, department or position.
                                if(matchesAnySearchField(searchWord, desktop_phone1, desktop_phone2, desktop_phone3,
                                        cellular_phone, office_telephone, home_telephone, office_department, position_name)) {
                                    // position 정보를 또다른 list에 저장한다.
                                    oi.setPositionIndex(c.getPosition());
                                    if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                    if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                    orgPositionData.add(oi);
                                    
                                    // organizationItems에 update한다.
                                    organizationItems.add(oi);
                                    isFound = true;
                                }
                            }
                        }
                    } else {
                        // member가 아닌 것은 organizationItems에 update 하고 재귀호출하여 하위 데이터를 가져온다.       
                        // department data를 organizationItems에 update한다.
                        oi.setIs_member(false);
                        oi.setIs_ucsmember(false);
                        
                        // The department is added tentatively; it stays only if something below it
                        // matches.
                        organizationItems.add(oi);
                        
                        currentDepartmentKey= department_key;
                        depth++;
                        if(maxDepth < depth) maxDepth = depth;
                        // Each level returns true only when it added a member or kept a
                        // sub-department, so when this call returns false nothing from the subtree
                        // is left after the department.
                        boolean isFound_recursive = loadSubOrganizationBySearchWordFromDb(currentDepartmentKey, depth, searchWord);
                        if(!isFound_recursive) {
                            // Removing the department keeps branches that lead to no match out of
                            // the list, while its level still counts toward maxDepth.
                            organizationItems.remove(oi);
                        }
                        // Keeps a true already set by an earlier member or branch and takes the
                        // branch's result otherwise.
                        if(!isFound) isFound = isFound_recursive;
                        
                        depth--;
                    }
                    
                    // 마지막 row에서 첫 번째/마지막 member를 표시한다.
                    if(c.isLast()) {
                        // Removed departments do not matter here, because orgPositionData holds
                        // only matched members.
                        Iterator iterator = orgPositionData.iterator();
                        while (iterator.hasNext()) {
                            OrganizationItem oi_last = (OrganizationItem) iterator.next();
                            if(oi_last.getPositionIndex() == lastIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_last(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : find last member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            } else if(oi_last.getPositionIndex() == firstIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_first(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : find first member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            }
                        }
                    }
                } // DB data 개수만큼 loop 돈다.
                // The cursor is closed only after the loop, after all nested levels have closed
                // theirs.
                c.close();
                
            } else {
                c.close();
                DebugLogger.LogUtil.error(TAG, "@getSubOrganizationBySearchWordFromDb : c is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getSubOrganizationBySearchWordFromDb : c is null");
        }
        
        DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : isFound [" + isFound + "]");
        // False also when the cursor is null or empty, which lets the caller drop a department
        // that has no rows at all.
        return isFound;
    }
    
    /**
     * @descr currentDepartmentKey에 해당하는 Organization을 DB에서 검색하여 OrganizationItem ArrayList를 이용하여 처리한다.<br>
     * 1. ResultSet에서 추출한 data 중 searchWord에 처리한다.<br>
     * 2. 검색된 Organization에 대해서는 OrganizationItem 생성후 parentKey에 따라 ArrayList에 추가한다.<br>
     * 3. 재귀 호출에 의한 반환 값이 없을 시에는 파라미터로 받은 OrganizationItem을 삭제한다.<br>
     * 4. 자식이 있는 Node check하여 재귀 호출될 경우 Node depth을 구하여 loadSubOrganizationBySearchWordFromDb() 재귀 호출로 반복 처리한다.<br>
     */
    @SuppressLint("DefaultLocale")
    private void loadOrganizationBySearchWordFromDb(int allCount, String searchWord) {
        // allCount is only logged; matching works on the rows under currentDepartmentKey.
        DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : process allCount [" + allCount + "]");
        int findCount = 0;
        ArrayList orgPositionData = new ArrayList();
        int lastIndex = 0;
        int firstIndex = 0;
        Cursor c = dbAdapter.fetchOrganizationByParentKey(currentDepartmentKey);
        if(c != null) {
            if(c.getCount() > 0) {
                // Counts every top-level row, matched or not; it is only used in the final log
                // line.
                findCount = findCount + c.getCount();
                firstIndex = c.getCount();
                for(; !c.isAfterLast(); c.moveToNext()) {
                    
                    int db_row_id = c.getInt(c.getColumnIndex("_id"));
                    int department_key = c.getInt(c.getColumnIndex("department_key"));
                    String office_department = c.getString(c.getColumnIndex("office_department"));
                    String office_title = c.getString(c.getColumnIndex("official_title"));
                    int parent_key = c.getInt(c.getColumnIndex("parent_key"));
                    int department_order = c.getInt(c.getColumnIndex("department_order"));
                    
                    OrganizationItem oi = new OrganizationItem();
                    oi.setDb_row_id(db_row_id);
                    oi.setDepartment_key(department_key);
                    // Top-level rows take depth, reset to 0 by the public caller.
                    oi.setNodeIndex(depth);
                    oi.setOffice_department(office_department);
                    oi.setOffice_title(office_title);
                    oi.setParent_key(parent_key);
                    oi.setDepartment_order(department_order);
                    
                    boolean is_member = false;
                    if(c.getInt(c.getColumnIndex("is_member")) == 1) {
                        is_member = true;
                    }
                    
                    // A member row is added only if it passes the search checks below; there is no
                    // match flag at this level because nothing above it can be dropped.
                    if(is_member) {
                        // List에 현재 데이터를 추가하기 전에 검색구분에 해당하는 데이터를 유무를 판단한다.
                        // member에 대해 update한다.
                        // member을 위한 OrganizationItem 세팅하여 list에 추가할 준비 한다.
                        oi.setIs_member(is_member);
                        oi.setIs_ucsmember(c.getInt(c.getColumnIndex("is_ucsmember")) == 1);
                        
                        // member을 위한 OrganizationItem 디테일을 설정한다.
                        int member_key = c.getInt(c.getColumnIndex("member_key"));
                        String first_name = c.getString(c.getColumnIndex("first_name"));
                        int im_status = c.getInt(c.getColumnIndex("im_status"));
                        int phone_status = c.getInt(c.getColumnIndex("phone_status"));
                        int video_status = c.getInt(c.getColumnIndex("video_status"));
                        String today_user_message = c.getString(c.getColumnIndex("today_user_message"));
                        String desktop_phone1 = c.getString(c.getColumnIndex("desktop_phone1"));
                        String desktop_phone2 = c.getString(c.getColumnIndex("desktop_phone2"));
                        String desktop_phone3 = c.getString(c.getColumnIndex("desktop_phone3"));
                        String cellular_phone = c.getString(c.getColumnIndex("cellular_phone"));
                        String office_telephone = c.getString(c.getColumnIndex("office_telephone"));
                        String home_telephone = c.getString(c.getColumnIndex("home_telephone"));
                        String email_address1 = c.getString(c.getColumnIndex("email_address1"));
                        String home_address = c.getString(c.getColumnIndex("home_address"));
                        String office_name = c.getString(c.getColumnIndex("office_name"));
                        String office_fax = c.getString(c.getColumnIndex("office_fax"));
                        String nick_name = c.getString(c.getColumnIndex("nickname"));
                        String position_name = c.getString(c.getColumnIndex("position_name"));
                        int position_priority = c.getInt(c.getColumnIndex("position_priority"));
                        String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
                        int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
                        int is_registered = c.getInt(c.getColumnIndex("registered"));
                        int is_subscribed = c.getInt(c.getColumnIndex("subscribed"));
                        
                        oi.setMember_key(member_key);
                        oi.setFirst_name(first_name);
                        oi.setIm_status(im_status);
                        oi.setPhone_status(phone_status);
                        oi.setVideo_status(video_status);
                        oi.setToday_user_message(today_user_message);
                        oi.setDesktop_phone1(desktop_phone1);
                        oi.setDesktop_phone2(desktop_phone2);
                        oi.setDesktop_phone3(desktop_phone3);
                        oi.setCellular_phone(cellular_phone);
                        oi.setOffice_telephone(office_telephone);
                        oi.setHome_telephone(home_telephone);
                        oi.setEmail_address1(email_address1);
                        oi.setHome_address(home_address);
                        oi.setOffice_name(office_name);
                        oi.setOffice_fax(office_fax);
                        oi.setNick_name(nick_name);
                        oi.setPosition_name(position_name);
                        oi.setPosition_priority(position_priority);
                        oi.setTenant_prefix(tenant_prefix);
                        oi.setPbx_system_key(pbx_system_key);
                        oi.setIs_registered(is_registered);
                        oi.setIs_subscribed(is_subscribed);
                        
                        DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : first_name [" + first_name + "] searchWord [" + searchWord + "]");
                        DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : office_department [" + office_department + "] searchWord [" + searchWord + "]");
                        // An empty search word adds no top-level member and, through the sub-level
                        // loader, no departments either.
                        if(!TextUtils.isEmpty(searchWord)) {
                            if(!TextUtils.isEmpty(first_name)) {
                                // The name is lowercased on both sides before
                                // SoundSearcher.matchString compares them.
                                if(SoundSearcher.matchString(first_name.toLowerCase(), searchWord.toLowerCase())) {
                                    // member 이름이 검색구분에 해당하는 데이터만 organizationItems에 update한다.                        
                                    // position 정보를 또다른 list에 저장한다.
                                    oi.setPositionIndex(c.getPosition());
                                    if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                    if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                    orgPositionData.add(oi);
                                    
                                    // organizationItems에 update한다.
                                    organizationItems.add(oi);
                                } else {
                                    // 전화번호, 부서, 직위가 검색구분에 해당하는 데이터만 organizationItems에 update한다.                        
                                    if(matchesAnySearchField(searchWord, desktop_phone1, desktop_phone2, desktop_phone3,
                                            cellular_phone, office_telephone, home_telephone, office_department, position_name)) {
                                        // position 정보를 또다른 list에 저장한다.
                                        oi.setPositionIndex(c.getPosition());
                                        if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                        if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                        orgPositionData.add(oi);
                                        
                                        // organizationItems에 update한다.
                                        organizationItems.add(oi);
                                    }
                                }
                            } else {
                                // Members without a name are matched on their other fields only.
                                if(matchesAnySearchField(searchWord, desktop_phone1, desktop_phone2, desktop_phone3,
                                        cellular_phone, office_telephone, home_telephone, office_department, position_name)) {
                                    // position 정보를 또다른 list에 저장한다.
                                    oi.setPositionIndex(c.getPosition());
                                    if(c.getPosition() > lastIndex) lastIndex = c.getPosition();
                                    if(c.getPosition() < firstIndex) firstIndex = c.getPosition();
                                    orgPositionData.add(oi);
                                    
                                    // organizationItems에 update한다.
                                    organizationItems.add(oi);
                                }
                            }
                        }
                        
                    } else {
                        // member가 아닌 것은 organizationItems에 update 하고 재귀호출하여 하위 데이터를 가져온다.  
                        // department data를 organizationItems에 update한다.
                        oi.setIs_member(false);
                        oi.setIs_ucsmember(false);
                        
                        // Added tentatively and kept only if the recursive search below finds a
                        // member.
                        organizationItems.add(oi);

                        currentDepartmentKey= department_key;
                        depth++;
                        if(maxDepth < depth) maxDepth = depth;
                        // This local isFound is scoped to the department branch; the top level
                        // tracks no overall result.
                        boolean isFound = loadSubOrganizationBySearchWordFromDb(currentDepartmentKey, depth, searchWord);
                        if(!isFound) {
                            // By then the subtree has left nothing after this department, so only
                            // the department itself is removed.
                            organizationItems.remove(oi);
                        }
                        depth--;
                    }
                    
                    // 마지막 row에서 첫 번째/마지막 member를 표시한다.
                    if(c.isLast()) {
                        // Positions in orgPositionData belong to matched top-level members only,
                        // so first and last refer to the rows that survived the search.
                        Iterator iterator = orgPositionData.iterator();
                        while (iterator.hasNext()) {
                            OrganizationItem oi_last = (OrganizationItem) iterator.next();
                            if(oi_last.getPositionIndex() == lastIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_last(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : find last member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            } else if(oi_last.getPositionIndex() == firstIndex) {
                                int findIndex = organizationItems.indexOf(oi_last);
                                if (findIndex != -1) {
                                    OrganizationItem organizationItem = (OrganizationItem) organizationItems.get(findIndex);
                                    organizationItem.setIs_first(true);
                                    DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : find first member [" + findIndex + "] name ["
                                            + organizationItem.getFirst_name() + "]");
                                }
                            }
                        }
                    }
                } // DB data 개수만큼 loop 돈다.
                // Closed after every row and its nested levels have been processed.
                c.close();
                
            } else {
                c.close();
                DebugLogger.LogUtil.error(TAG, "@getOrganizationBySearchWordFromDb : c is empty");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getOrganizationBySearchWordFromDb : c is null");
        }
        
        DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : addCount [" + findCount + "]");
    }
    
    /**
     * Returns true as soon as one field matches, checking them in a fixed order: each phone field
     * as stored and then with every non-digit removed, then the department name, then the position
     * name.
     */
    @SuppressLint("DefaultLocale")
    private boolean matchesAnySearchField(String searchWord, String desktop_phone1, String desktop_phone2, 
            String desktop_phone3, String cellular_phone, String office_telephone, 
            String home_telephone, String office_department, String position_name) {
        boolean find = false;
        // Each of the 14 passes tests exactly one condition chosen by i, and the first true
        // condition breaks out, so this is an ordered chain of checks.
        for(int i = 0; i < 14; i++) {
            // Even passes 0–10 try a phone number as stored, odd passes 1–11 try the same number
            // with non-digits stripped, so "02-123-4567" is also compared as "021234567" against a
            // search typed without separators. Empty fields are skipped before SoundSearcher is
            // called.
            if(     (i == 0 && !TextUtils.isEmpty(desktop_phone1) && SoundSearcher.matchString(desktop_phone1, searchWord)) || 
                    (i == 1 && !TextUtils.isEmpty(desktop_phone1) && SoundSearcher.matchString(desktop_phone1.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 2 && !TextUtils.isEmpty(desktop_phone2) && SoundSearcher.matchString(desktop_phone2, searchWord)) || 
                    (i == 3 && !TextUtils.isEmpty(desktop_phone2) && SoundSearcher.matchString(desktop_phone2.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 4 && !TextUtils.isEmpty(desktop_phone3) && SoundSearcher.matchString(desktop_phone3, searchWord)) || 
                    (i == 5 && !TextUtils.isEmpty(desktop_phone3) && SoundSearcher.matchString(desktop_phone3.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 6 && !TextUtils.isEmpty(cellular_phone) && SoundSearcher.matchString(cellular_phone, searchWord)) || 
                    (i == 7 && !TextUtils.isEmpty(cellular_phone) && SoundSearcher.matchString(cellular_phone.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 8 && !TextUtils.isEmpty(office_telephone) && SoundSearcher.matchString(office_telephone, searchWord)) || 
                    (i == 9 && !TextUtils.isEmpty(office_telephone) && SoundSearcher.matchString(office_telephone.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 10 && !TextUtils.isEmpty(home_telephone) && SoundSearcher.matchString(home_telephone, searchWord)) || 
                    (i == 11 && !TextUtils.isEmpty(home_telephone) && SoundSearcher.matchString(home_telephone.replaceAll("[^0-9]+", ""), searchWord)) || 
                    (i == 12 && !TextUtils.isEmpty(office_department) && SoundSearcher.matchString(office_department.toLowerCase(), searchWord.toLowerCase()))) {
                // A hit on any phone field or on the department name ends the search at once.
                find = true;
                break;
            } else {
                // The position name must equal the whole search word, ignoring case, while the
                // other fields go through SoundSearcher; a search word that matches only part of a
                // position name does not match on this field.
                if(i == 13 && !TextUtils.isEmpty(position_name) && searchWord.toLowerCase().equals(position_name.toLowerCase())) {
                    find = true;
                    break;
                }
            }
        }
        // False when every field is empty or none of the 14 checks matched.
        return find;
    }
    
    /**
     * @descr DEMO용 데모 변환
     * @return DEMO용 데모 Node 변환 성공/실패
     */
    private boolean convertOrganizationToNode() {
        // The result reports whether any items were found; the callers shown do not use it.
        boolean isConvert = false;
        int orgSize = organizationItems.size();
        DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : orgSize [" + orgSize + "]");
        if(orgSize > 0) {
            // The array is sized to the current list, so it reflects items removed by the search.
            DEMO_NODES = new int[orgSize];
            for(int i = 0; i < DEMO_NODES.length; i++) {
                OrganizationItem oi = (OrganizationItem)organizationItems.get(i);
                int nodeIndex = oi.getNodeIndex();
                // Items come out in list order, which is pre-order, so each entry's level is at
                // most one more than the entry before it. A top department X, a member of X, a
                // sub-department Y of X, a member of Y and a top-level member give [0, 1, 1, 2,
                // 0].
                DEMO_NODES[i] = nodeIndex;
                DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : DEMO_NODES [" + i + "] is [" + nodeIndex + "]");
            }
            // Levels run from 0 to maxDepth, hence the +1; in the example above maxDepth is 2, so
            // LEVEL_NUMBER is 3. Because maxDepth counts empty or dropped departments, this can be
            // higher than the deepest level in DEMO_NODES.
            LEVEL_NUMBER = maxDepth + 1;
            DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : LEVEL_NUMBER [" + LEVEL_NUMBER + "]");
            isConvert = true;
        } else {
            // An empty list clears both outputs so that getters do not report nodes for it.
            DebugLogger.LogUtil.error(TAG, "@convertOrganizationToNode : not find organization!!!");
            DEMO_NODES = null;
            LEVEL_NUMBER = 0;
        }
        
        return isConvert;
    }
    
    /**
     * Checks that the level fits the parent before adding: a node with no parent must be at level
     * 0, and a node with a parent must be exactly one level below it; any other combination throws
     * TreeConfigurationException and nothing is added.
     */
    private void addNodeAtLevel(Object parent, Object id, int level) {
        // Rejects, for example, a first node at level 1, which would have no level-0 parent.
        if (parent == null && level != 0) {
            throw new TreeConfigurationException("Trying to add new id " + id + " to top level with level != 0 (" + level + ")");
        }
        if (parent != null) {
            // With the parent at level 1, only level 2 is accepted; level 3 throws because it
            // skips a level.
            if (treeStateManager.getLevel(parent) != (level - 1)) {
                throw new TreeConfigurationException("Trying to add new id " + id + " <" + level + "> to " + parent + " <" + treeStateManager.getLevel(parent)
                        + ">. The difference in levels up is bigger than 1.");
            }
        }
        // The node is appended through the state manager with null as the third argument, and only
        // then recorded as the last node.
        treeStateManager.addAfterChild(parent, id, null);
        rememberLastNode(id, level);
    }

    /**
     * The next sequential add is placed relative to this node and level.
     */
    private void rememberLastNode(Object id, int level) {
        lastNode = id;
        lastLevel = level;
    }
    
    /**
     * Null before any load that found items, and after one that found none.
     */
    public int[] getDEMO_NODES() {
        return DEMO_NODES;
    }

    /**
     * 0 before any successful conversion and after one that found no items.
     */
    public int getLEVEL_NUMBER() {
        return LEVEL_NUMBER;
    }

    /**
     * 전체 Organization을 DB에서 가져와 Node 정보로 변환한다.<br>
     * @return DB에서 가져온 OrganizationItem 목록
     */
    public ArrayList getOrganization(Context context) {
        // Clears the list and counters before loading, so the result holds only this load's items.
        organizationItems.clear();
        depth = 0;
        maxDepth = 0;
        // The adapter is fetched here and then used by the recursive loaders through the field.
        dbAdapter = SqliteDbAdapter.getInstance(context);
        // This cursor is used only to count all rows and is closed right away; a null cursor or a
        // count of 0 skips the load and the conversion.
        Cursor c = dbAdapter.fetchAllOrganization();
        if(c != null) {
            int allCount = c.getCount();
            c.close();
            if(allCount > 0) {
                // -1 is the parent key queried for the top level of the chart.
                currentDepartmentKey= -1;
                loadOrganizationFromDb(allCount);
                // Runs after the load so that DEMO_NODES and LEVEL_NUMBER describe the list just
                // built.
                convertOrganizationToNode();
            }
        }
        
        // Returns the field itself, so the caller's list is the one the next load on this builder
        // clears and refills.
        return organizationItems;
    }
    
    /**
     * searchWord에 해당하는 Organization을 DB에서 가져와 Node 정보로 변환한다.<br>
     * @param searchWord 검색어
     * @return 검색된 OrganizationItem 목록
     */
    public ArrayList getOrganizationBySearchWord(Context context, String searchWord) {
        // The list and counters are reset just as in getOrganization before the filtered load.
        organizationItems.clear();
        
        depth = 0;
        maxDepth = 0;
        dbAdapter = SqliteDbAdapter.getInstance(context);
        // As in getOrganization, this cursor only decides whether there is anything to search.
        Cursor c = dbAdapter.fetchAllOrganization();
        if(c != null) {
            int allCount = c.getCount();
            c.close();
            if(allCount > 0) {
                currentDepartmentKey= -1;
                // The filtered list keeps each matching member's nodeIndex and each ancestor
                // department needed to reach it.
                loadOrganizationBySearchWordFromDb(allCount, searchWord);
                convertOrganizationToNode();
            }
        }
        
        // The same shared list instance is returned, now holding only matching members and their
        // ancestor departments.
        return organizationItems;
    }
    
    /**
     * Builds a tree from a flat pre-order run of levels such as DEMO_NODES. For ids A–F at levels
     * 0, 1, 1, 0, 1, 2: A goes to the top, B under A, C under A as B's sibling, D to the top, E
     * under D and F under E. Synchronized with addRelation so that reading and updating lastNode
     * is not interleaved between those two methods.
     */
    public synchronized void sequentiallyAddNextNode(Object id, int level) {
        DebugLogger.LogUtil.debug(TAG, "Adding sequentiall node " + id + " at level " + level);
        // The very first node has no reference point, so it is added at the top and must have
        // level 0.
        if (null == lastNode) {
            addNodeAtLevel(null, id, level);

        } else {
            // A level equal to or below the last one means a sibling or a node further up, so the
            // parent is the last node's ancestor one level above the new node.
            if (level <= lastLevel) {
                // For level 0 this looks for level -1; when no ancestor reports that level the
                // walk runs past the top and returns null, which addNodeAtLevel accepts only for
                // level 0.
                Object ancestorAtLeve = findAncestorAtLevel(lastNode, level - 1);
                addNodeAtLevel(ancestorAtLeve, id, level);
            } else {
                // A deeper level makes the new node a child of the last node; addNodeAtLevel
                // throws if it is more than one level deeper.
                addNodeAtLevel(lastNode, id, level);
            }
        }
    }

    /**
     * Adds a child under an explicit parent without a level check, and still updates lastNode so
     * later sequential adds continue from this child.
     */
    public synchronized void addRelation(Object parent, Object id) {
        DebugLogger.LogUtil.debug(TAG, "Adding relation parent:" + parent + " -> child: " + id);
        treeStateManager.addAfterChild(parent, id, null);
        // The level is read back from the state manager after the add rather than computed here.
        rememberLastNode(id, treeStateManager.getLevel(id));
    }

    /**
     * Use when creating a new tree to reset the old one.
     */
    public void clear() {
        // Resets the tree and the sequential-add position only; the loaded list, DEMO_NODES and
        // LEVEL_NUMBER keep their values.
        treeStateManager.clear();
        lastNode = null;
        lastLevel = -1;
    }
}
