/*
 * Builds a flat organization list from the local SQLite store and, separately, feeds nodes into a
 * TreeManager. Loading starts at loadOrganization or searchOrganization. Each resets the shared
 * state, fetches the rows whose parent key is -1 and walks departments depth-first by recursion.
 * Every row is appended to one shared list, so a department is followed by its whole subtree; the
 * search variant keeps only matching members and drops departments left with no match. The fields
 * depth, maxDepth and parentKey are shared by all recursion levels, and convertToNodeArray then
 * turns the finished list into a level array and a level count. The tree side remembers the last
 * inserted node and its level, so addSequential calls must arrive in depth-first order, each at
 * most one level deeper than the one before.
 */
package com.caltenix.view.treeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.HangulMatcher;

import com.caltenix.organization.OrganizationItem;

import java.util.ArrayList;

/**
 * T is the node id type handed to the TreeManager; the database loaders work only on
 * OrganizationItem lists and int arrays and never call the tree.
 */
public class OrgTreeLoader<T> {
	/**
	 * Log tag passed to every DebugLogger call in this class.
	 */
	private static final String TAG = "f";
	/**
	 * Tree written to by insertNode, addRelation and clear; the database loaders never touch it.
	 */
	private final TreeManager<T> tree;
	/**
	 * Most recent node added through insertNode or addRelation, null until the first insert and
	 * again after clear; addSequential starts its parent search from here.
	 */
	private T lastNode = null;
	/**
	 * Level of lastNode, -1 whenever lastNode is null.
	 */
	private int lastLevel = -1;
	
	/**
	 * Number of levels in the last loaded list, set by convertToNodeArray to maxDepth + 1, or 0
	 * when the list came out empty.
	 */
	private int levelCount;
	/**
	 * One entry per item of organizations, in the same order, holding that item's level; null
	 * after a load that produced no items.
	 */
	private int[] nodeIds;
	/**
	 * Output list shared by every loader: cleared at the start of each public load, appended
	 * depth-first during recursion, and returned by reference to the caller.
	 */
	private ArrayList<OrganizationItem> organizations = new ArrayList<OrganizationItem>();
	/**
	 * Level of the rows currently being read. Each loader raises it before descending into a
	 * department and lowers it after, so it is back to 0 when a load finishes normally.
	 */
	private int depth = 0;
	/**
	 * Deepest value depth reached during a load. This includes departments with no rows below them
	 * and departments the search later removes.
	 */
	private int maxDepth = 0;
	/**
	 * Parent key the top-level loaders fetch by; the public loaders set it to -1. The loops
	 * overwrite it with each department key, but only the top-level loaders read it, and they do
	 * so before their loop starts.
	 */
	private int parentKey;

	/**
	 * Set by the public load methods before any private loader runs; the loaders call it with no
	 * null check, so they depend on that order.
	 */
	private SqliteDbAdapter database = null;

	/**
	 * Keeps the manager for the insertion methods; nothing is loaded until loadOrganization or
	 * searchOrganization is called.
	 */
	public OrgTreeLoader(TreeManager<T> manager) {
		this.tree = manager;
	}
    
    /*
     * Inserts a new node to the tree.
     * @param parent Parent id (when null level should be 0)
     * @param id New node id
     * @param level New node level
     */
	private void insertNode(T parent, T id, int level) {
		// A node without a parent must be top-level, so only level 0 is accepted here; for
		// example, insertNode(null, x, 1) throws.
		if (parent == null && level != 0) {
			throw new TreeException(
					"Trying to add new id " + id + " to top level with level != 0 (" + level + ")");
		}

		// A child must sit exactly one level below its parent. With a parent at level 2 only level
		// 3 passes; both skipping levels and going back up throw.
		if (parent != null && tree.getLevel(parent) != (level - 1)) {
			throw new TreeException("Trying to add new id " + id + " <" + level + "> to " + parent + " <"
					+ tree.getLevel(parent) + ">. The difference in levels up is bigger than 1.");
		}

		// The tree is changed only after both checks pass, so a thrown TreeException leaves both
		// the tree and the last-node record as they were.
		tree.addAfterChild(parent, id, null);
		// Recording the new node lets the next addSequential call start its parent search from
		// here.
		setLast(id, level);
	}

	/**
	 * Find an ancestor with given level. Travels "up" towards the root until an
	 * ancestor is found.
	 * @param current Node to begin find from.
	 * @param level Level to look for.
	 * @return The node with level, null when not found.
	 */
	private T findAncestorAtLevel(T current, int level) {
		// The do-while steps to the parent before the first test, so the starting node is never
		// returned even if it has the wanted level. For example, with A at 0, B at 1 and C at 2,
		// searching from C for level 0 visits B, then A, and returns A. A level no ancestor has
		// climbs until getParent yields null.
		do {
			current = tree.getParent(current);
		} while (current != null && tree.getLevel(current) != level);
		return current;
	}
    
	/**
	 * Returns true when any one of the given fields matches searchWord. Callers fill the slots, in
	 * order, with desktop_phone1, desktop_phone2, desktop_phone3, cellular_phone,
	 * office_telephone, home_telephone, office_department and position_name. The lint suppression
	 * covers the toLowerCase() calls, which use the default locale. Callers only reach this with a
	 * non-empty searchWord.
	 */
	@SuppressLint("DefaultLocale")
    private boolean matchesSearch(String searchWord, String office_phone, String office_fax, String home_phone,String cellular_phone, String phone_num, String home_phone2, String department, String position){
        // Stays false unless a check below succeeds.
        boolean _isIncludeWord = false;
        // The index walks fourteen checks in a fixed order: two for each of the six phone slots,
        // then department, then position. For each phone slot the even index compares the value as
        // stored and the odd index compares its digits-only form. The first hit breaks out, so
        // later fields are not examined.
        for(int i = 0; i < 14; i++){                                   
            // TextUtils.isEmpty skips null or empty values before any matcher call, so null cursor
            // columns never reach HangulMatcher.
            if ((i == 0) && (!TextUtils.isEmpty(office_phone)) && HangulMatcher.matchesChoseong(office_phone, searchWord)){    //office_phone
                _isIncludeWord = true;              
                break;
            }else if ((i == 1) && (!TextUtils.isEmpty(office_phone))){                   
                // Stripping every run of non-digits lets a number stored with separators be
                // compared as bare digits; for example "02-123-4567" becomes "021234567".
                String _office_phone = office_phone.replaceAll("[^0-9]+", "");
                if (HangulMatcher.matchesChoseong(_office_phone, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                        
            }else if ((i == 2) && (!TextUtils.isEmpty(office_fax)) && HangulMatcher.matchesChoseong(office_fax, searchWord)){    //office_fax
                _isIncludeWord = true;              
                break;
            }else if ((i == 3) && (!TextUtils.isEmpty(office_fax))){                   
                String _office_fax = office_fax.replaceAll("[^0-9]+", "");
                if (HangulMatcher.matchesChoseong(_office_fax, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                        
            }else if ((i == 4) && (!TextUtils.isEmpty(home_phone)) && HangulMatcher.matchesChoseong(home_phone, searchWord)){ //home_phone
                _isIncludeWord = true;              
                break;
            }else if ((i == 5) && (!TextUtils.isEmpty(home_phone))){                  
                String _home_phone = home_phone.replaceAll("[^0-9]+", "");
                if (HangulMatcher.matchesChoseong(_home_phone, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                    
            }else if ((i == 6) && (!TextUtils.isEmpty(cellular_phone)) && HangulMatcher.matchesChoseong(cellular_phone, searchWord)){ //cellular_phone          
                _isIncludeWord = true;
                break;
            }else if ((i == 7) && (!TextUtils.isEmpty(cellular_phone))){                  
                String _cellular_phone = cellular_phone.replaceAll("[^0-9]+", "");               
                if (HangulMatcher.matchesChoseong(_cellular_phone, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                    
            }else if ((i == 8) && (!TextUtils.isEmpty(phone_num)) && HangulMatcher.matchesChoseong(phone_num, searchWord)){  //phone_num
                _isIncludeWord = true;              
                break;
            }else if ((i == 9) && (!TextUtils.isEmpty(phone_num))){                 
                String _phone_num = phone_num.replaceAll("[^0-9]+", "");
                if (HangulMatcher.matchesChoseong(_phone_num, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                       
            }else if ((i == 10) && (!TextUtils.isEmpty(home_phone2)) && HangulMatcher.matchesChoseong(home_phone2, searchWord)){    //home_phone2
                _isIncludeWord = true;              
                break;
            }else if ((i == 11) && (!TextUtils.isEmpty(home_phone2))){                 
                String _home_phone2 = home_phone2.replaceAll("[^0-9]+", "");
                if (HangulMatcher.matchesChoseong(_home_phone2, searchWord)) {
                    _isIncludeWord = true;
                    break;
                }                       
            }else if ((i == 12) && (!TextUtils.isEmpty(department)) && HangulMatcher.matchesChoseong(department.toLowerCase(), searchWord.toLowerCase())){  //department
                _isIncludeWord = true;              
                break;
            }else if ((i == 13) && (!TextUtils.isEmpty(position))){ 
                String _position = position.toLowerCase();
                String _searchWord = searchWord.toLowerCase(); 
                if (_searchWord.equals(_position)) {
                    _isIncludeWord = true;
                    break;
                }                        
            }
        }

        // False when every field was empty or none matched.
        return _isIncludeWord;
    }
    
	/**
	 * Produces nodeIds and levelCount from the finished list and returns whether the list had any
	 * items.
	 */
	private boolean convertToNodeArray() {
		int orgSize = organizations.size();
		DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : orgSize [" + orgSize + "]");

		if (orgSize > 0) {
			// nodeIds[i] is the level of organizations.get(i); items at levels 0, 1, 1, 2 give {0,
			// 1, 1, 2}.
			nodeIds = new int[orgSize];
			for (int index = 0; index < nodeIds.length; index++) {
				int key = organizations.get(index).getLevel();
				nodeIds[index] = key;
				DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : DEMO_NODES [" + index + "] is [" + key + "]");
			}
			// levelCount comes from maxDepth, not from the largest level in the list. A single
			// top-level department with only members below gives items at levels 0 and 1 and
			// maxDepth 1, so levelCount is 2. In search mode maxDepth also counts removed
			// departments, so levelCount can exceed one plus the deepest level left.
			levelCount = maxDepth+1;
			DebugLogger.LogUtil.debug(TAG, "@convertOrganizationToNode : LEVEL_NUMBER [" + levelCount + "]");
            
            return true;
		} else {
			DebugLogger.LogUtil.error(TAG, "@convertOrganizationToNode : not find organization!!!");
            // Clearing both means an array from an earlier load does not outlive an empty result.
            nodeIds = null;
			levelCount = 0;
            
            return false;
		}
	}
    
	/**
	 * Reads the top-level rows under parentKey. For a non-empty searchword it keeps only members
	 * whose name, or one of the matchesSearch fields, matches, and it recurses into each
	 * department through loadSubOrganizationsBySearch. allCount and addCount are only logged. With
	 * an empty searchword no member is added, so every department is removed again and the list
	 * stays empty.
	 */
	@SuppressLint("DefaultLocale")
	private void loadOrganizationsBySearch(int allCount, String searchword) {
		DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : process allCount [" + allCount + "]");
		
		int addCount = 0;
		// Members kept from this cursor; once the last row is reached they receive the first and
		// last flags.
		ArrayList<OrganizationItem> lastCandidates = new ArrayList<OrganizationItem>();

		// parentKey must already be set; searchOrganization sets it to -1.
		Cursor c = database.fetchOrganizationByParentKey(parentKey);
		if (c != null) {
			if (c.getCount() > 0) {
				addCount += c.getCount();
				// last_position starts at 0 and first_position at the row count, so kept members
				// pull them to the lowest and highest kept rows. For example, members kept at rows
				// 1, 3 and 4 of five give first 1 and last 4.
				int last_position = 0;
				int first_position = c.getCount();

				// Rows are read from the cursor's position on return until it passes the end,
				// advancing with one moveToNext at the bottom of each pass.
				while (!c.isAfterLast()) {
					OrganizationItem m = new OrganizationItem();

					// Department fields are read for every row; the member columns below are read
					// only when is_member is 1.
					m.setId(c.getInt(c.getColumnIndex("_id")));
					int department_key = c.getInt(c.getColumnIndex("department_key"));
					String office_department = c.getString(c.getColumnIndex("office_department"));
					String official_title = c.getString(c.getColumnIndex("official_title"));
					int parent_key = c.getInt(c.getColumnIndex("parent_key"));
					int department_order = c.getInt(c.getColumnIndex("department_order"));

					m.setDepartmentKey(department_key);
					// Top-level rows take the current depth, which searchOrganization reset to 0.
					m.setLevel(depth);
					m.setOfficeDepartment(office_department);
					m.setOfficialTitle(official_title);
					m.setParentKey(parent_key);
					m.setDepartmentOrder(department_order);

					boolean _is_member = false;
					int _setIsmember = c.getInt(c.getColumnIndex("is_member"));
					// Only the value 1 makes a member; any other value makes the row a department
					// that is descended into.
					if (_setIsmember == 1) {
						_is_member = true;
					}

					if (_is_member) {
						m.setMember(_is_member);
						boolean _is_ucsmember = false;
						int _setIsUCSMember = c.getInt(c.getColumnIndex("is_ucsmember"));
						if (_setIsUCSMember == 1) {
							_is_ucsmember = true;
						}

						m.setUcsMember(_is_ucsmember);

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
						String nickname = c.getString(c.getColumnIndex("nickname"));
						String position_name = c.getString(c.getColumnIndex("position_name"));
						int position_priority = c.getInt(c.getColumnIndex("position_priority"));
						String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
						int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
						int registered = c.getInt(c.getColumnIndex("registered"));
						int subscribed = c.getInt(c.getColumnIndex("subscribed"));

						m.setMemberKey(member_key);
						m.setFirstName(first_name);
						m.setImStatus(im_status);
						m.setPhoneStatus(phone_status);
						m.setVideoStatus(video_status);
						m.setTodayUserMessage(today_user_message);
						m.setDesktopPhone1(desktop_phone1);
						m.setDesktopPhone2(desktop_phone2);
						m.setDesktopPhone3(desktop_phone3);
						m.setCellularPhone(cellular_phone);
						m.setOfficeTelephone(office_telephone);
						m.setHomeTelephone(home_telephone);
						m.setEmailAddress(email_address1);
						m.setHomeAddress(home_address);
						m.setOfficeName(office_name);
						m.setOfficeFax(office_fax);
						m.setNickname(nickname);
						m.setPositionName(position_name);
						m.setPositionPriority(position_priority);
						m.setTenantPrefix(tenant_prefix);
						m.setPbxSystemKey(pbx_system_key);
						m.setRegistered(registered);
						m.setSubscribed(subscribed);

						// Both debug lines log each member row with the search word, whether or
						// not it is kept.
						DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : first_name [" + first_name + "] searchWord [" + searchword + "]");
						DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : office_department [" + office_department + "] searchWord [" + searchword + "]");

						// Members are considered only for a non-empty searchword; otherwise the
						// item is built but never added.
						if (!TextUtils.isEmpty(searchword)) {
							if(!TextUtils.isEmpty(first_name)){
								String _searchWord_lower_case = searchword.toLowerCase();
								String _first_name_lower_case = first_name.toLowerCase();
                                // Name matching lowercases both strings first. Only when the name
                                // fails does matchesSearch try the phone, department and position
                                // fields.
                                if(HangulMatcher.matchesChoseong(_first_name_lower_case, _searchWord_lower_case)){
                                    // The cursor row is stored on the item so the first and last
                                    // flags can be assigned by row number once the last row is
                                    // reached.
                                    m.setCursorPosition(c.getPosition());
                                    if(c.getPosition() > last_position){
                                        last_position = c.getPosition();
                                    }
                                    if(c.getPosition() < first_position) {
                                        first_position = c.getPosition();
                                    }
                                    
                                    lastCandidates.add(m);
                                    organizations.add(m);
                                }else{                                
                                    boolean _isMatch = matchesSearch(searchword, desktop_phone1, desktop_phone2, desktop_phone3, cellular_phone, office_telephone, home_telephone, office_department, position_name);
                                    if (_isMatch){
                                        m.setCursorPosition(c.getPosition());
                                        if(c.getPosition() > last_position){
                                            last_position = c.getPosition();
                                        }
                                        if(c.getPosition() < first_position) {
                                            first_position = c.getPosition();
                                        }
                                        
                                        lastCandidates.add(m);
                                        organizations.add(m);
                                    }
                                }
							}else{
								// A member with no name can still be found through its other
								// fields.
								boolean _isMatch = matchesSearch(searchword, desktop_phone1, desktop_phone2, desktop_phone3, cellular_phone, office_telephone, home_telephone, office_department, position_name);
								if (_isMatch) {
									m.setCursorPosition(c.getPosition());
									if(c.getPosition() > last_position){
										last_position = c.getPosition();
									}
									if(c.getPosition() < first_position) {
										first_position = c.getPosition();
									}
                                    
                                    lastCandidates.add(m);
									organizations.add(m);
								}
							}
						}   
					} else {
						m.setMember(_is_member);
						m.setUcsMember(false);

						// The department is appended before its subtree so it precedes its
						// children in the list; it is taken out again below if nothing under it
						// matched.
						organizations.add(m);
						boolean isSearch = false;

						parentKey = department_key;

						// depth is raised before the recursive call so the children get one level
						// more, and maxDepth records the deepest level entered.
						depth++;
                        if(maxDepth < depth){
                            maxDepth = depth;
                        }
						// True when at least one member anywhere below this department was kept.
						isSearch = loadSubOrganizationsBySearch(department_key, depth, searchword);

						if(!isSearch){
							// A false result means the subtree already removed everything it
							// added, so removing this department returns the list to its state
							// before this row.
							organizations.remove(m);
						}
						// Restoring depth keeps the remaining rows of this cursor at the current
						// level.
						depth--;   
					}
					// Flags are assigned once, while handling the last row, when every kept member
					// of this cursor is known.
					if (c.isLast()) {
						for (OrganizationItem member : lastCandidates) {
							// A member at last_position gets the last flag. Because of the else, a
							// lone kept member, which is both first and last, gets only the last
							// flag; one member at row 2 sets both bounds to 2 and is marked last.
							if (member.getCursorPosition() == last_position) {
								// The item is looked up in the shared list, and an index of -1 is
								// skipped.
								int lastIndex = organizations.indexOf(member);
								if (lastIndex != -1) {
									OrganizationItem lastMember = organizations.get(lastIndex);
									lastMember.setLastMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : find last member [" + lastIndex + "] name [" + lastMember.getFirstName() + "]");
								}
							} else if (member.getCursorPosition() == first_position) {
								int firstIndex = organizations.indexOf(member);
								
								if (firstIndex != -1) {
									OrganizationItem firstMember = organizations.get(firstIndex);
									firstMember.setFirstMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : find first member [" + firstIndex + "] name [" + firstMember.getFirstName() + "]");
								}
							}
						}
					}

					c.moveToNext();
				}
				// The cursor is closed on both the full and the empty path; a null cursor has
				// nothing to close.
				c.close();
			} else {
				c.close();
				DebugLogger.LogUtil.error(TAG, "@getOrganizationBySearchWordFromDb : c is empty");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@getOrganizationBySearchWordFromDb : c is null");
		}
		DebugLogger.LogUtil.debug(TAG, "@getOrganizationBySearchWordFromDb : addCount [" + addCount + "]");
	}
    
	/**
	 * Same walk as the search loader but with no filter. Every row under parentKey is appended,
	 * each department is followed by its full subtree in cursor order, and every member is a
	 * first/last candidate. allCount and addCount are only logged.
	 */
	private void loadOrganizationsFromDb(int allCount) {
		DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : process allCount [" + allCount + "]");
		
		int addCount = 0;
		ArrayList<OrganizationItem> lastCandidates = new ArrayList<OrganizationItem>();

		Cursor c = database.fetchOrganizationByParentKey(parentKey);
		if (c != null) {
			if (c.getCount() > 0) {
				addCount += c.getCount();
				// Every member row counts here, so the bounds end at the first and last member
				// rows of this cursor; department rows never move them.
				int last_position = 0;
				int first_position = c.getCount();

				while (!c.isAfterLast()) {
					OrganizationItem m = new OrganizationItem();

					m.setId(c.getInt(c.getColumnIndex("_id")));
					int department_key = c.getInt(c.getColumnIndex("department_key"));
					String office_department = c.getString(c.getColumnIndex("office_department"));
					String official_title = c.getString(c.getColumnIndex("official_title"));
					int parent_key = c.getInt(c.getColumnIndex("parent_key"));
					int department_order = c.getInt(c.getColumnIndex("department_order"));

					m.setDepartmentKey(department_key);
					m.setLevel(depth);
					m.setOfficeDepartment(office_department);
					m.setOfficialTitle(official_title);
					m.setParentKey(parent_key);
					m.setDepartmentOrder(department_order);

					boolean _is_member = false;
					int _setIsmember = c.getInt(c.getColumnIndex("is_member"));
					if (_setIsmember == 1) {
						_is_member = true;
					}

					if (_is_member) {
						m.setMember(_is_member);
						boolean _is_ucsmember = false;
						int _setIsUCSMember = c.getInt(c.getColumnIndex("is_ucsmember"));
						if (_setIsUCSMember == 1) {
							_is_ucsmember = true;
						}

						m.setUcsMember(_is_ucsmember);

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
						String nickname = c.getString(c.getColumnIndex("nickname"));
						String position_name = c.getString(c.getColumnIndex("position_name"));
						int position_priority = c.getInt(c.getColumnIndex("position_priority"));
						String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
						int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
						int registered = c.getInt(c.getColumnIndex("registered"));
						int subscribed = c.getInt(c.getColumnIndex("subscribed"));

						m.setMemberKey(member_key);
						m.setFirstName(first_name);
						m.setImStatus(im_status);
						m.setPhoneStatus(phone_status);
						m.setVideoStatus(video_status);
						m.setTodayUserMessage(today_user_message);
						m.setDesktopPhone1(desktop_phone1);
						m.setDesktopPhone2(desktop_phone2);
						m.setDesktopPhone3(desktop_phone3);
						m.setCellularPhone(cellular_phone);
						m.setOfficeTelephone(office_telephone);
						m.setHomeTelephone(home_telephone);
						m.setEmailAddress(email_address1);
						m.setHomeAddress(home_address);
						m.setOfficeName(office_name);
						m.setOfficeFax(office_fax);
						m.setNickname(nickname);
						m.setPositionName(position_name);
						m.setPositionPriority(position_priority);
						m.setTenantPrefix(tenant_prefix);
						m.setPbxSystemKey(pbx_system_key);
						m.setRegistered(registered);
						m.setSubscribed(subscribed);

						// Every member is kept, so these bounds cover all member rows of this
						// cursor.
						m.setCursorPosition(c.getPosition());
						if(c.getPosition() > last_position){
							last_position = c.getPosition();
						}
						if(c.getPosition() < first_position) {
							first_position = c.getPosition();
						}
						
						lastCandidates.add(m);
						organizations.add(m);
					} else {
						m.setMember(_is_member);
						m.setUcsMember(false);

						// Departments are kept even when nothing sits below them.
						organizations.add(m);

						parentKey = department_key;

						// Raising depth first gives the subtree one level more than this
						// department and lets maxDepth follow the deepest department entered.
						depth++;
                        if(maxDepth < depth){
                            maxDepth = depth;
                        }
						// Appends the department's whole subtree right after it.
						loadSubOrganizationsFromDb(department_key, depth);

						depth--;
					}
					// As in the search loader, a lone member gets only the last flag because of
					// the else.
					if (c.isLast()) {
						for (OrganizationItem member : lastCandidates) {
							if (member.getCursorPosition() == last_position) {
								int lastIndex = organizations.indexOf(member);
								if (lastIndex != -1) {
									OrganizationItem lastMember = organizations.get(lastIndex);
									lastMember.setLastMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : find last member [" + lastIndex + "] name [" + lastMember.getFirstName() + "]");
								}
							} else if (member.getCursorPosition() == first_position) {
								int firstIndex = organizations.indexOf(member);
								if (firstIndex != -1) {
									OrganizationItem firstMember = organizations.get(firstIndex);
									firstMember.setFirstMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : find first member [" + firstIndex + "] name [" + firstMember.getFirstName() + "]");
								}
							}
						}
					}

					c.moveToNext();
				}
				c.close();
			} else {
				c.close();
				DebugLogger.LogUtil.error(TAG, "@getOrganizationFromDb : c is empty");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@getOrganizationFromDb : c is null");
		}
		DebugLogger.LogUtil.debug(TAG, "@getOrganizationFromDb : addCount [" + addCount + "]");
	}
	
	/**
	 * Searches the children of parentDepartmentKey with the same rules as
	 * loadOrganizationsBySearch and gives them level new_level. It returns true when any member
	 * here or deeper was kept. A false return means every item it appended along the way was
	 * removed again. It reads its rows by the argument, never by parentKey.
	 */
	@SuppressLint("DefaultLocale")
    private boolean loadSubOrganizationsBySearch(int parentDepartmentKey, int new_level, String searchword) {
		DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : process parentKey [" + parentDepartmentKey + "]");

		boolean isSearch = false;
		ArrayList<OrganizationItem> lastCandidates = new ArrayList<OrganizationItem>();
		Cursor c = database.fetchOrganizationByParentKey(parentDepartmentKey);
		if (c != null) {
			if (c.getCount() > 0) {
				// _work_count plays the role of first_position: it starts at the row count and
				// drops to the lowest kept row.
				int _work_count = c.getCount();
				int last_position = 0;

				while (!c.isAfterLast()) {
					OrganizationItem m = new OrganizationItem();

					m.setId(c.getInt(c.getColumnIndex("_id")));
					int department_key = c.getInt(c.getColumnIndex("department_key"));
					String office_department = c.getString(c.getColumnIndex("office_department"));
					String official_title = c.getString(c.getColumnIndex("official_title"));
					int parent_key = c.getInt(c.getColumnIndex("parent_key"));
					int department_order = c.getInt(c.getColumnIndex("department_order"));

					m.setDepartmentKey(department_key);
					// new_level equals depth at the time of the call, since callers pass depth
					// just after raising it.
					m.setLevel(new_level);
					m.setOfficeDepartment(office_department);
					m.setOfficialTitle(official_title);
					m.setParentKey(parent_key);
					m.setDepartmentOrder(department_order);

					boolean _is_member = false;
					int _setIsmember = c.getInt(c.getColumnIndex("is_member"));
					if (_setIsmember == 1) {
						_is_member = true;
					}

					if (_is_member) {
						m.setMember(_is_member);
						boolean _is_ucsmember = false;
						int _setIsUCSMember = c.getInt(c.getColumnIndex("is_ucsmember"));
						if (_setIsUCSMember == 1) {
							_is_ucsmember = true;
						}

						m.setUcsMember(_is_ucsmember);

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
						String nickname = c.getString(c.getColumnIndex("nickname"));
						String position_name = c.getString(c.getColumnIndex("position_name"));
						int position_priority = c.getInt(c.getColumnIndex("position_priority"));
						String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
						int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
						int registered = c.getInt(c.getColumnIndex("registered"));
						int subscribed = c.getInt(c.getColumnIndex("subscribed"));

						m.setMemberKey(member_key);
						m.setFirstName(first_name);
						m.setImStatus(im_status);
						m.setPhoneStatus(phone_status);
						m.setVideoStatus(video_status);
						m.setTodayUserMessage(today_user_message);
						m.setDesktopPhone1(desktop_phone1);
						m.setDesktopPhone2(desktop_phone2);
						m.setDesktopPhone3(desktop_phone3);
						m.setCellularPhone(cellular_phone);
						m.setOfficeTelephone(office_telephone);
						m.setHomeTelephone(home_telephone);
						m.setEmailAddress(email_address1);
						m.setHomeAddress(home_address);
						m.setOfficeName(office_name);
						m.setOfficeFax(office_fax);
						m.setNickname(nickname);
						m.setPositionName(position_name);						
						m.setPositionPriority(position_priority);
						m.setTenantPrefix(tenant_prefix);
						m.setPbxSystemKey(pbx_system_key);
						m.setRegistered(registered);
						m.setSubscribed(subscribed);

						DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : first_name [" + first_name + "] searchWord [" + searchword + "]");
						DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : office_department [" + office_department + "] searchWord [" + searchword + "]");

						if (!TextUtils.isEmpty(searchword)) {
							if(!TextUtils.isEmpty(first_name)){
								String _searchWord_lower_case = searchword.toLowerCase();
								String _first_name_lower_case = first_name.toLowerCase();
                                if(HangulMatcher.matchesChoseong(_first_name_lower_case, _searchWord_lower_case)){
                                    m.setCursorPosition(c.getPosition());
                                    if(c.getPosition() > last_position){
                                        last_position = c.getPosition();
                                    }
                                    if(c.getPosition() < _work_count) {
                                        _work_count = c.getPosition();
                                    }
                                    
                                    lastCandidates.add(m);
                                    organizations.add(m);
                                    // One kept member is enough for this call to return true,
                                    // which keeps every department above it in the list.
                                    isSearch = true;
                                }else{
                                    boolean _isMatch = matchesSearch(searchword, desktop_phone1, desktop_phone2, desktop_phone3, cellular_phone, office_telephone, home_telephone, office_department, position_name);
                                    if (_isMatch){
                                        m.setCursorPosition(c.getPosition());
                                        if(c.getPosition() > last_position){
                                            last_position = c.getPosition();
                                        }
                                        if(c.getPosition() < _work_count) {
                                            _work_count = c.getPosition();
                                        }
                                        
                                        lastCandidates.add(m);
                                        organizations.add(m);
                                        isSearch = true;
                                    }
                                }
							}else{
								boolean _isMatch = matchesSearch(searchword, desktop_phone1, desktop_phone2, desktop_phone3, cellular_phone, office_telephone, home_telephone, office_department, position_name);
								if (_isMatch) {
									m.setCursorPosition(c.getPosition());
									if(c.getPosition() > last_position){
										last_position = c.getPosition();
									}
									if(c.getPosition() < _work_count) {
										_work_count = c.getPosition();
									}
									
									lastCandidates.add(m);
									organizations.add(m);
									isSearch = true;
								}
							}
						}
					} else {
						m.setMember(_is_member);
						m.setUcsMember(false);

						organizations.add(m);
						boolean _isSub = false;

						parentKey = department_key;

						depth++;
                        if(maxDepth < depth){
                            maxDepth = depth;
                        }
						_isSub = loadSubOrganizationsBySearch(department_key, depth, searchword);
						if(!_isSub){
							// Only this sub-department is removed; siblings read before and after
							// it stay.
							organizations.remove(m);
						}
						// The OR keeps an earlier hit from being lost when a later department
						// finds nothing.
						isSearch = isSearch | _isSub;
						depth--;
					}
					if (c.isLast()) {
						for (OrganizationItem member : lastCandidates) {
							if (member.getCursorPosition() == last_position) {
								int lastIndex = organizations.indexOf(member);
								if (lastIndex != -1) {
									OrganizationItem lastMember = organizations.get(lastIndex);
									lastMember.setLastMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : find last member [" + lastIndex + "] name [" + lastMember.getFirstName() + "]");
								}
							} else if (member.getCursorPosition() == _work_count) {
								int firstIndex = organizations.indexOf(member);
								if (firstIndex != -1) {
									OrganizationItem firstMember = organizations.get(firstIndex);
									firstMember.setFirstMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : find first member [" + firstIndex + "] name [" + firstMember.getFirstName() + "]");
								}
							}
						}
					}

					c.moveToNext();
				}
				c.close();
			} else {
				c.close();
				DebugLogger.LogUtil.error(TAG, "@getSubOrganizationBySearchWordFromDb : c is empty");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@getSubOrganizationBySearchWordFromDb : c is null");
		}
		DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationBySearchWordFromDb : isFound [" + isSearch + "]");
		if(isSearch){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Unfiltered recursive load of the rows under parentDepartmentKey at level new_level,
	 * following each department into its own subtree. It returns the row count of this key's
	 * cursor, not counting deeper rows, and 0 when the cursor was null or empty.
	 */
	private int loadSubOrganizationsFromDb( int parentDepartmentKey, int new_level ) {
		DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : process parentKey [" + parentDepartmentKey + "]");
		
		int findCount = 0;
        ArrayList<OrganizationItem> lastCandidates = new ArrayList<OrganizationItem>();		
		Cursor c = database.fetchOrganizationByParentKey(parentDepartmentKey);
		if (c != null) {
			if (c.getCount() > 0) {
				findCount += c.getCount();
				int last_position = 0;
				int first_position = c.getCount();

				while (!c.isAfterLast()) {
					OrganizationItem m = new OrganizationItem();

					m.setId(c.getInt(c.getColumnIndex("_id")));
					int department_key = c.getInt(c.getColumnIndex("department_key"));
					String office_department = c.getString(c.getColumnIndex("office_department"));
					String official_title = c.getString(c.getColumnIndex("official_title"));
					int parent_key = c.getInt(c.getColumnIndex("parent_key"));
					int department_order = c.getInt(c.getColumnIndex("department_order"));

					m.setDepartmentKey(department_key);
					m.setLevel(new_level);
					m.setOfficeDepartment(office_department);
					m.setOfficialTitle(official_title);
					m.setParentKey(parent_key);
					m.setDepartmentOrder(department_order);

					boolean _is_member = false;
					int _setIsmember = c.getInt(c.getColumnIndex("is_member"));
					if (_setIsmember == 1) {
						_is_member = true;
					}

					if (_is_member) {
						m.setMember(_is_member);
						boolean _is_ucsmember = false;
						int _setIsUCSMember = c.getInt(c.getColumnIndex("is_ucsmember"));
						if (_setIsUCSMember == 1) {
							_is_ucsmember = true;
						}

						m.setUcsMember(_is_ucsmember);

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
						String nickname = c.getString(c.getColumnIndex("nickname"));
						String position_name = c.getString(c.getColumnIndex("position_name"));
						int position_priority = c.getInt(c.getColumnIndex("position_priority"));
						String tenant_prefix = c.getString(c.getColumnIndex("tenant_prefix"));
						int pbx_system_key = c.getInt(c.getColumnIndex("pbx_system_key"));
						int registered = c.getInt(c.getColumnIndex("registered"));
						int subscribed = c.getInt(c.getColumnIndex("subscribed"));

						m.setMemberKey(member_key);
						m.setFirstName(first_name);
						m.setImStatus(im_status);
						m.setPhoneStatus(phone_status);
						m.setVideoStatus(video_status);
						m.setTodayUserMessage(today_user_message);
						m.setDesktopPhone1(desktop_phone1);
						m.setDesktopPhone2(desktop_phone2);
						m.setDesktopPhone3(desktop_phone3);
						m.setCellularPhone(cellular_phone);
						m.setOfficeTelephone(office_telephone);
						m.setHomeTelephone(home_telephone);
						m.setEmailAddress(email_address1);
						m.setHomeAddress(home_address);
						m.setOfficeName(office_name);
						m.setOfficeFax(office_fax);
						m.setNickname(nickname);
						m.setPositionName(position_name);						
						m.setPositionPriority(position_priority);
						m.setTenantPrefix(tenant_prefix);
						m.setPbxSystemKey(pbx_system_key);
						m.setRegistered(registered);
						m.setSubscribed(subscribed);

						m.setCursorPosition(c.getPosition());
						if(c.getPosition() > last_position){
							last_position = c.getPosition();
						}
						if(c.getPosition() < first_position) {
							first_position = c.getPosition();
						}
						
						lastCandidates.add(m);
						organizations.add(m);
					} else {
						m.setMember(_is_member);
						m.setUcsMember(false);

						organizations.add(m);

						parentKey = department_key;

						depth++;
                        if(maxDepth < depth){
                            maxDepth = depth;
                        }
						// The deeper call adds its rows right after this department, so the list
						// stays in depth-first pre-order.
						loadSubOrganizationsFromDb(department_key, depth);
						depth--;
					}
					if (c.isLast()) {
						for (OrganizationItem member : lastCandidates) {
							if (member.getCursorPosition() == last_position) {
								int lastIndex = organizations.indexOf(member);
								if (lastIndex != -1) {
									OrganizationItem lastMember = organizations.get(lastIndex);
									lastMember.setLastMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : find last member [" + lastIndex + "] name [" + lastMember.getFirstName() + "]");
								}
							} else if (member.getCursorPosition() == first_position) {
								int firstIndex = organizations.indexOf(member);
								if (firstIndex != -1) {
									OrganizationItem firstMember = organizations.get(firstIndex);
									firstMember.setFirstMember(true);
									DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : find first member [" + firstIndex + "] name [" + firstMember.getFirstName() + "]");
								}
							}
						}
					}

					c.moveToNext();
				}
				c.close();
			} else {
				c.close();
				findCount = 0;
				DebugLogger.LogUtil.error(TAG, "@getSubOrganizationFromDb : c is empty");
			}
		} else {
			findCount = 0;
			DebugLogger.LogUtil.error(TAG, "@getSubOrganizationFromDb : c is null");
		}
		DebugLogger.LogUtil.debug(TAG, "@getSubOrganizationFromDb : findCount [" + findCount + "]");

		return findCount;
	}

    /**
     * Set last inserted node.
	 * @param id
	 *            Node id
	 * @param level
	 *            Node level
     */
    private void setLast(T id, int level) {
        lastNode = id;
        lastLevel = level;
    }

	/**
	 * Helper for adding relations to the tree.
	 * @param parent
	 *            Parent node id.
	 * @param child
	 *            Child node to be added. New or old.
	 */
	public synchronized void addRelation(T parent, T child) {
		// Unlike insertNode, no level check is made. The level recorded for the child is whatever
		// the tree reports after the add, so a following addSequential continues from this child.
		DebugLogger.LogUtil.debug(TAG, "Adding relation parent:" + parent + " -> child: " + child);
		tree.addAfterChild(parent, child, null);

		lastNode = child;
		lastLevel = tree.getLevel(child);
	}
    
    /**
     * Resets only the tree and the sequential-insert record; the loaded organization list, nodeIds
     * and levelCount are kept.
     */
    public void clear(){
		tree.clear();
		lastNode = null;
		lastLevel = -1;
    }

	/**
	 * Returns the array itself, not a copy. It is null before convertToNodeArray has run and after
	 * a load that found nothing.
	 */
	public int[] getNodeIds(){
		return this.nodeIds;
	}

	/**
	 * 0 before any load and after one that found nothing.
	 */
	public int getLevelCount(){
		return this.levelCount;
	}

	/**
	 * Full load: it resets the list and depth counters and uses fetchAllOrganization only to count
	 * rows. When there are any, it starts the walk from parent key -1. The shared list itself is
	 * returned, so a later load or search clears what the caller holds.
	 */
	public ArrayList<OrganizationItem> loadOrganization(Context context) {
		organizations.clear();
		depth = 0;
		maxDepth = 0;
		database = SqliteDbAdapter.getInstance(context);
		Cursor c = database.fetchAllOrganization();
		if( c != null ){
			int allCount = c.getCount();
			// The counting cursor is closed at once; the walk opens its own cursor for each parent
			// key.
			c.close();
			// With no rows or a null cursor, neither the loader nor convertToNodeArray runs, so
			// nodeIds and levelCount keep their values from the previous load.
			if( allCount > 0 ){
				// Top-level rows are fetched by parent key -1.
				parentKey = -1;
				loadOrganizationsFromDb(allCount);
				convertToNodeArray();
			}
		}
		
		return organizations;
	}

	/**
	 * Same setup as loadOrganization but walks with the search filter, so departments with no kept
	 * member below them are absent from the result.
	 */
	public ArrayList<OrganizationItem> searchOrganization(Context context, String searchword) {
		organizations.clear();
		depth = 0;
		maxDepth = 0;
		database = SqliteDbAdapter.getInstance(context);
		Cursor c = database.fetchAllOrganization();
		if( c != null ){ 
			int allCount = c.getCount();
			c.close();
			if( allCount > 0 ){
				parentKey = -1;
				loadOrganizationsBySearch(allCount, searchword);
				convertToNodeArray();
			}
		}
		
		return organizations;
	}
    
    /**
     * Adds a new node to a TreeStateManager in the order this method is called.
     * @param id Node id
     * @param level Node level
     */
    public synchronized void addSequential(T id, int level) {
		DebugLogger.LogUtil.debug(TAG, "Adding sequentiall node " + id + " at level " + level);
		
        // The first node after construction or clear must have level 0, or insertNode throws.
        if (lastNode == null) {
            insertNode(null, id, level);
        } else {
            T parent = lastNode;

            // Same level as previous, just add next to it
            if (level <= lastLevel) {
                // The parent is the nearest ancestor one level up. After a(0), b(1), c(2), adding
                // d at 1 climbs from c to b, then a, and puts d under a. Adding at level 0
                // searches for level -1 and climbs until getParent returns null, which makes the
                // node top-level.
                parent = findAncestorAtLevel(parent, level - 1);
            }
            // For a deeper level the last node stays the parent, so the step may be only one
            // level. After a(0), adding at level 2 reaches insertNode with a parent at level 0 and
            // throws TreeException.
            insertNode(parent, id, level);
        }
    }
}
