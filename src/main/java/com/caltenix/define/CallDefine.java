/*
 * Call constants: a default digit count for a CO check dial rule, enums for call-forward
 * condition, forward destination, ICR kind and ring type, and the group kind names.
 */
package com.caltenix.define;

public final class CallDefine {
	// Dial Rule
	public static final int		DIAL_RULE_CO_CHECK_DEFAULT_DIGIT_NUMBER 	= 6;

	// UCTI - CallForward
	public enum FWD_COND {
		/**
		 * Enum ordinals follow declaration order, so FWD_CLEAR is 0 and FWD_BUSYNOANS is 4;
		 * inserting or reordering values changes any ordinal() result.
		 */
		FWD_CLEAR,
		FWD_UNCOND,
		FWD_BUSY,
		FWD_NOANS,
		FWD_BUSYNOANS
	};

	public enum FWD_DEST_TYPE {
		FWD_DEST_CELL,
		FWD_DEST_HOME,
		FWD_DEST_INT,
		FWD_DEST_EXT,
		FWD_DEST_HUNT,
		FWD_DEST_CONTACT
	};

	public enum FWD_ICR_TYPE {
		FWD_SIMPLE_ICR,
		FWD_PHASE1_ICR
	};

	public enum RingType {
		INTERNAL,
		EXTERNAL
	}

	// UCS Group
	public static final String 	NAME_ACD_GROUP 								= "ACD GROUP";
	/**
	 * These are exact, case-sensitive strings; note the hyphen in PICK-UP and VSF-VM but a space
	 * in NET VM.
	 */
	public static final String 	NAME_PICK_UP_GROUP 							= "PICK-UP GROUP";
	public static final String 	NAME_RING_GROUP 							= "RING GROUP";
	public static final String 	NAME_UCS_GROUP 								= "UCS GROUP";
	public static final String 	NAME_VM_GROUP 								= "VM GROUP";
	public static final String 	NAME_VSF_VM_GROUP 							= "VSF-VM GROUP";
	public static final String 	NAME_UMS_GROUP 								= "UMS GROUP";
	public static final String 	NAME_CIRCULAR_GROUP 						= "CIRCULAR GROUP";
	public static final String 	NAME_TERMINAL_GROUP 						= "TERMINAL GROUP";
	public static final String 	NAME_NET_VM_GROUP 							= "NET VM GROUP";
	public static final String 	NAME_UC_SERVER_GROUP 						= "UC SERVER GROUP";

}
