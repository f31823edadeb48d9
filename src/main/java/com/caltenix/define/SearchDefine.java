/*
 * Integer codes for search sources, 0 to 7, and for where an advanced search was started, 1 to 4.
 */
package com.caltenix.define;

public final class SearchDefine {
	//Application Enum Definition
	public static final int		SEARCH_TYPE_SHARED 							= 0;
	public static final int		SEARCH_TYPE_CONTACTS 						= 1;
	public static final int		SEARCH_TYPE_LDAP 							= 2;
	public static final int		SEARCH_TYPE_PRESENCE						= 3;
	public static final int		SEARCH_TYPE_DIRECT 							= 4;
	public static final int		SEARCH_TYPE_SPEED 							= 5;
	public static final int		SEARCH_TYPE_LOGS 							= 6;
	public static final int		SEARCH_TYPE_ORGANIZATION 					= 7;

	//Application Advanced Search Mode Definition
	public static final int		ADVANCED_SEARCH_FROM_ADVANCED_SEARCH 		= 1;
	/**
	 * The advanced search codes begin at 1, not 0, so a value of 0 matches none of them.
	 */
	public static final int		ADVANCED_SEARCH_FROM_ADD_MEMBER 			= 2;
	public static final int		ADVANCED_SEARCH_FROM_CONFERENCE 			= 3;
	public static final int		ADVANCED_SEARCH_FROM_TRANSFER 				= 4;

}
