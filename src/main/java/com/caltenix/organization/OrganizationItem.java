/*
 * Holds one row of an organization directory as a mutable bean: either a member with contact,
 * phone, presence and position details, or a department entry, told apart by is_member. Every
 * field is set and read through plain accessors with no validation. Several accessor names differ
 * from their fields, such as getRowId/setId for db_row_id and getLevel/setLevel for nodeIndex.
 * OrganizationPictureManager keeps a list of these objects and reads and writes requestPictureDone
 * on them. It finds items by identity, because this class does not override equals.
 */
package com.caltenix.organization;

public class OrganizationItem
{
	private String cellular_phone;
	/**
	 * Row id, read through getRowId but written through setId.
	 */
	private long db_row_id;
	private int department_key;
	private int department_order;
	private String desktop_phone1;
	private String desktop_phone2;
	private String desktop_phone3;
	private String email_address1;
	private String first_name;
	/**
	 * Stored and returned by reference by setHierarchy and getHierarchy, so a caller that changes
	 * the array also changes this item; null until set.
	 */
	private Integer[] hierarchy;
	private String home_address;
	private String home_telephone;
	private String homepage_url;
	private int im_status;
	/**
	 * is_first and is_last start as false and change only through setFirstMember and
	 * setLastMember; nothing in this class derives them from a list position.
	 */
	private boolean is_first;
	private boolean is_last;
	private boolean is_master_desktop_phone;
	/**
	 * Picks between member and department data in getFullName; false by default, so a new item
	 * reads as a department entry until setMember(true) is called.
	 */
	private boolean is_member;
	/**
	 * is_registered and is_subscribed are ints despite their names, and getRegistered and
	 * getSubscribed return them unchanged with no range check.
	 */
	private int is_registered;
	private int is_subscribed;
	private boolean is_ucsmember;
	private String last_name;
	private int member_key;
	private String nick_name;
	/**
	 * Read and written through getLevel and setLevel, not through accessors named after this
	 * field.
	 */
	private int nodeIndex;
	private String office_address;
	private String office_department;
	private String office_fax;
	private String office_name;
 	private String office_telephone;
	private String office_title;
	private int parent_key;


	private int pbx_system_key;

	private int phone_status;
	/**
	 * Read and written through getCursorPosition and setCursorPosition.
	 */
	private int positionIndex;
	private String position_name;
	/**
	 * Starts at 0xFFFF (65535) instead of the int default 0, so an item whose priority was never
	 * set reports 65535.
	 */
	private int position_priority = 0xFFFF;
	/**
	 * Per-item flag that OrganizationPictureManager reads in isRequsetPictureDone and sets by list
	 * index; false on a new item.
	 */
	private boolean requestPictureDone;
	private String tenant_prefix;

	private String today_user_message;




	private int video_status;


	public String getCellularPhone() {
		return cellular_phone;
	}


	public long getRowId() {
		return db_row_id;
	}


	public int getDepartmentKey() {
		return department_key;
	}


	public int getDepartmentOrder() {
		return department_order;
	}


	public String getDesktopPhone1() {
		return desktop_phone1;
	}


	public String getDesktopPhone2() {
		return desktop_phone2;
	}


	public String getDesktopPhone3() {
		return desktop_phone3;
	}


	public String getEmailAddress() {
		return email_address1;
	}


	public String getFirstName() {
		return first_name;
	}


	/**
	 * The name a list row shows for this entry: the member's first name, or the department name
	 * for a department entry (which has no first name).
	 */
	public String getFullName() {
		// Returns null when the chosen field was never set, for example a department item with no
		// setOfficeDepartment call.
		return is_member ? first_name : office_department;
	}


	public Integer[] getHierarchy() {
		return hierarchy;
	}


	public String getHomeAddress() {
		return home_address;
	}


	public String getHomeTelephone() {
		return home_telephone;
	}


	public String getHomepageUrl() {
		return homepage_url;
	}


	public int getImStatus() {
		return im_status;
	}


	public int getRegistered() {
		return is_registered;
	}


	public int getSubscribed() {
		return is_subscribed;
	}


	public String getLastName() {
		return last_name;
	}


	public int getMemberKey() {
		return member_key;
	}


	public String getNickname() {
		return nick_name;
	}


	public int getLevel() {
		return nodeIndex;
	}


	public String getOfficeAddress() {
		return office_address;
	}


	public String getOfficeDepartment() {
		return office_department;
	}


	public String getOfficeFax() {
		return office_fax;
	}


	public String getOfficeName() {
		return office_name;
	}


	public String getOfficeTelephone() {
		return office_telephone;
	}


	public String getOfficialTitle() {
		return office_title;
	}


	public int getParentKey() {
		return parent_key;
	}


	public int getPbxSystemKey() {
		return pbx_system_key;
	}


	public int getPhoneStatus() {
		return phone_status;
	}


	public int getCursorPosition() {
		return positionIndex;
	}


	public String getPositionName() {
		return position_name;
	}


	public int getPositionPriority() {
		return position_priority;
	}


	public String getTenantPrefix() {
		return tenant_prefix;
	}


	public String getTodayUserMessage() {
		return today_user_message;
	}


	public int getVideoStatus() {
		return video_status;
	}


	public boolean isFirstMember() {
		return is_first;
	}


	public boolean isLastMember() {
		return is_last;
	}


	public boolean isMasterDesktopPhone() {
		return is_master_desktop_phone;
	}


	public boolean isMember() {
		return is_member;
	}


	public boolean isUcsMember() {
		return is_ucsmember;
	}


	public boolean isRequestPictureDone() {
		return requestPictureDone;
	}


	public void setCellularPhone(String cellular_phone) {
		this.cellular_phone = cellular_phone;
	}


	/**
	 * Writes db_row_id, the value getRowId returns.
	 */
	public void setId(long db_row_id) {
		this.db_row_id = db_row_id;
	}


	public void setDepartmentKey(int department_key) {
		this.department_key = department_key;
	}


	public void setDepartmentOrder(int department_order) {
		this.department_order = department_order;
	}


	public void setDesktopPhone1(String desktop_phone1) {
		this.desktop_phone1 = desktop_phone1;
	}


	public void setDesktopPhone2(String desktop_phone2) {
		this.desktop_phone2 = desktop_phone2;
	}


	public void setDesktopPhone3(String desktop_phone3) {
		this.desktop_phone3 = desktop_phone3;
	}


	public void setEmailAddress(String email_address1) {
		this.email_address1 = email_address1;
	}


	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}


	public void setHierarchy(Integer[] hierarchy) {
		this.hierarchy = hierarchy;
	}


	public void setHomeAddress(String home_address) {
		this.home_address = home_address;
	}


	public void setHomeTelephone(String home_telephone) {
		this.home_telephone = home_telephone;
	}


	public void setHomepageUrl(String homepage_url) {
		this.homepage_url = homepage_url;
	}


	public void setImStatus(int im_status) {
		this.im_status = im_status;
	}


	public void setFirstMember(boolean is_first) {
		this.is_first = is_first;
	}


	public void setLastMember(boolean is_last) {
		this.is_last = is_last;
	}


	public void setMasterDesktopPhone(boolean is_master_desktop_phone) {
		this.is_master_desktop_phone = is_master_desktop_phone;
	}


	public void setMember(boolean is_member) {
		this.is_member = is_member;
	}


	public void setRegistered(int is_registered) {
		this.is_registered = is_registered;
	}


	public void setSubscribed(int is_subscribed) {
		this.is_subscribed = is_subscribed;
	}


	public void setUcsMember(boolean is_ucsmember) {
		this.is_ucsmember = is_ucsmember;
	}


	public void setMemberKey(int member_key) {
		this.member_key = member_key;
	}


	public void setNickname(String nick_name) {
		this.nick_name = nick_name;
	}


	public void setLevel(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}


	public void setOfficeAddress(String office_address) {
		this.office_address = office_address;
	}


	public void setOfficeDepartment(String office_department) {
		this.office_department = office_department;
	}


	public void setOfficeFax(String office_fax) {
		this.office_fax = office_fax;
	}


	public void setOfficeName(String office_name) {
		this.office_name = office_name;
	}


	public void setOfficeTelephone(String office_telephone) {
		this.office_telephone = office_telephone;
	}


	public void setOfficialTitle(String office_title) {
		this.office_title = office_title;
	}


	public void setParentKey(int parent_key) {
		this.parent_key = parent_key;
	}


	public void setPbxSystemKey(int pbx_system_key) {
		this.pbx_system_key = pbx_system_key;
	}


	public void setPhoneStatus(int phone_status) {
		this.phone_status = phone_status;
	}


	public void setCursorPosition(int positionIndex) {
		this.positionIndex = positionIndex;
	}


	public void setPositionName(String position_name) {
		this.position_name = position_name;
	}


	/**
	 * Replaces the 65535 default; any int is accepted, including 0 and negative values.
	 */
	public void setPositionPriority(int position_priority) {
		this.position_priority = position_priority;
	}


	/**
	 * Called by OrganizationPictureManager.setIsRequsetPictureDone on the item at a given list
	 * index.
	 */
	public void setRequestPictureDone(boolean requestPictureDone) {
		this.requestPictureDone = requestPictureDone;
	}


	public void setTenantPrefix(String tenant_prefix) {
		this.tenant_prefix = tenant_prefix;
	}


	public void setTodayUserMessage(String today_user_message) {
		this.today_user_message = today_user_message;
	}


	public void setVideoStatus(int video_status) {
		this.video_status = video_status;
	}





	
}
