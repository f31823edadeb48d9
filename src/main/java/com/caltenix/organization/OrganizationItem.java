package com.caltenix.organization;

/**
 * Plain holder for one entry of the organization list. It is filled field by field through
 * setters, with no constructor arguments and no validation. It does not override equals or
 * hashCode, so list lookups such as indexOf in OrganizationPictureManager match only this same
 * instance, never a different item with equal fields.
 */
public class OrganizationItem
{
	private String cellular_phone;
	private long db_row_id;
	private int department_key;
	private int department_order;
	private String desktop_phone1;
	private String desktop_phone2;
	private String desktop_phone3;
	private String email_address1;
	private String first_name;
	/**
	 * The array is stored and returned by reference. A caller that changes the elements of the
	 * array it passed in, or got back, changes this item too.
	 */
	private Integer[] hierarchy;
	private String home_address;
	private String home_telephone;
	private String homepage_url;
	private int im_status;
	/**
	 * Both flags are plain stored values. Nothing here keeps them consistent with each other or
	 * with the item's place in any list.
	 */
	private boolean is_first;
	private boolean is_last;
	private boolean is_master_desktop_phone;
	private boolean is_member;
	/**
	 * Held as int rather than boolean, so values other than 0 and 1 can be stored here and in
	 * is_subscribed.
	 */
	private int is_registered;
	private int is_subscribed;
	private boolean is_ucsmember;
	private int member_key;
	private String nick_name;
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
	private int positionIndex;
	private String position_name;
	/**
	 * Defaults to 0xFFFF (65535) rather than 0. An item whose priority is never set keeps this
	 * value.
	 */
	private int position_priority = 0xFFFF;
	/**
	 * Starts false on every new item. OrganizationPictureManager reads and sets it on the instance
	 * held in its own list.
	 */
	private boolean requestPictureDone;
	private String tenant_prefix;

	private String today_user_message;




	private int video_status;


	public String getCellular_phone() {
		return cellular_phone;
	}


	public long getDb_row_id() {
		return db_row_id;
	}


	public int getDepartment_key() {
		return department_key;
	}


	public int getDepartment_order() {
		return department_order;
	}


	public String getDesktop_phone1() {
		return desktop_phone1;
	}


	public String getDesktop_phone2() {
		return desktop_phone2;
	}


	public String getDesktop_phone3() {
		return desktop_phone3;
	}


	public String getEmail_address1() {
		return email_address1;
	}


	public String getFirst_name() {
		return first_name;
	}


	/**
	 * Returns the stored array itself, or null if setHierarchy was never called.
	 */
	public Integer[] getHierarchy() {
		return hierarchy;
	}


	public String getHome_address() {
		return home_address;
	}


	public String getHome_telephone() {
		return home_telephone;
	}


	public String getHomepage_url() {
		return homepage_url;
	}


	public int getIm_status() {
		return im_status;
	}


	public int getIs_registered() {
		return is_registered;
	}


	public int getIs_subscribed() {
		return is_subscribed;
	}


	public int getMember_key() {
		return member_key;
	}


	public String getNick_name() {
		return nick_name;
	}


	public int getNodeIndex() {
		return nodeIndex;
	}


	public String getOffice_address() {
		return office_address;
	}


	public String getOffice_department() {
		return office_department;
	}


	public String getOffice_fax() {
		return office_fax;
	}


	public String getOffice_name() {
		return office_name;
	}


	public String getOffice_telephone() {
		return office_telephone;
	}


	public String getOffice_title() {
		return office_title;
	}


	public int getParent_key() {
		return parent_key;
	}


	public int getPbx_system_key() {
		return pbx_system_key;
	}


	public int getPhone_status() {
		return phone_status;
	}


	public int getPositionIndex() {
		return positionIndex;
	}


	public String getPosition_name() {
		return position_name;
	}


	public int getPosition_priority() {
		return position_priority;
	}


	public String getTenant_prefix() {
		return tenant_prefix;
	}


	public String getToday_user_message() {
		return today_user_message;
	}


	public int getVideo_status() {
		return video_status;
	}


	public boolean isIs_first() {
		return is_first;
	}


	public boolean isIs_last() {
		return is_last;
	}


	public boolean isIs_master_desktop_phone() {
		return is_master_desktop_phone;
	}


	public boolean isIs_member() {
		return is_member;
	}


	public boolean isIs_ucsmember() {
		return is_ucsmember;
	}


	public boolean isRequestPictureDone() {
		return requestPictureDone;
	}


	public void setCellular_phone(String cellular_phone) {
		this.cellular_phone = cellular_phone;
	}


	public void setDb_row_id(long db_row_id) {
		this.db_row_id = db_row_id;
	}


	public void setDepartment_key(int department_key) {
		this.department_key = department_key;
	}


	public void setDepartment_order(int department_order) {
		this.department_order = department_order;
	}


	public void setDesktop_phone1(String desktop_phone1) {
		this.desktop_phone1 = desktop_phone1;
	}


	public void setDesktop_phone2(String desktop_phone2) {
		this.desktop_phone2 = desktop_phone2;
	}


	public void setDesktop_phone3(String desktop_phone3) {
		this.desktop_phone3 = desktop_phone3;
	}


	public void setEmail_address1(String email_address1) {
		this.email_address1 = email_address1;
	}


	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}


	public void setHierarchy(Integer[] hierarchy) {
		this.hierarchy = hierarchy;
	}


	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}


	public void setHome_telephone(String home_telephone) {
		this.home_telephone = home_telephone;
	}


	public void setHomepage_url(String homepage_url) {
		this.homepage_url = homepage_url;
	}


	public void setIm_status(int im_status) {
		this.im_status = im_status;
	}


	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}


	public void setIs_last(boolean is_last) {
		this.is_last = is_last;
	}


	public void setIs_master_desktop_phone(boolean is_master_desktop_phone) {
		this.is_master_desktop_phone = is_master_desktop_phone;
	}


	public void setIs_member(boolean is_member) {
		this.is_member = is_member;
	}


	public void setIs_registered(int is_registered) {
		this.is_registered = is_registered;
	}


	public void setIs_subscribed(int is_subscribed) {
		this.is_subscribed = is_subscribed;
	}


	public void setIs_ucsmember(boolean is_ucsmember) {
		this.is_ucsmember = is_ucsmember;
	}


	public void setMember_key(int member_key) {
		this.member_key = member_key;
	}


	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}


	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}


	public void setOffice_address(String office_address) {
		this.office_address = office_address;
	}


	public void setOffice_department(String office_department) {
		this.office_department = office_department;
	}


	public void setOffice_fax(String office_fax) {
		this.office_fax = office_fax;
	}


	public void setOffice_name(String office_name) {
		this.office_name = office_name;
	}


	public void setOffice_telephone(String office_telephone) {
		this.office_telephone = office_telephone;
	}


	public void setOffice_title(String office_title) {
		this.office_title = office_title;
	}


	public void setParent_key(int parent_key) {
		this.parent_key = parent_key;
	}


	public void setPbx_system_key(int pbx_system_key) {
		this.pbx_system_key = pbx_system_key;
	}


	public void setPhone_status(int phone_status) {
		this.phone_status = phone_status;
	}


	public void setPositionIndex(int positionIndex) {
		this.positionIndex = positionIndex;
	}


	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}


	public void setPosition_priority(int position_priority) {
		this.position_priority = position_priority;
	}


	public void setRequestPictureDone(boolean requestPictureDone) {
		this.requestPictureDone = requestPictureDone;
	}


	public void setTenant_prefix(String tenant_prefix) {
		this.tenant_prefix = tenant_prefix;
	}


	public void setToday_user_message(String today_user_message) {
		this.today_user_message = today_user_message;
	}


	public void setVideo_status(int video_status) {
		this.video_status = video_status;
	}





	
}
