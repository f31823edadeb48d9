/*
 * Caches one message as a static map from field type to raw bytes and reads its fields through
 * static getters that pass the map and a fixed key to MessageParser as int, text or raw bytes.
 * Each load replaces the map with a shallow clone of the message's map, and clearBuffers empties
 * it in place. Three text getters take their flag argument from VersionConfig for the given
 * Context instead of a constant, and getIndicationResult reads the stored ByteBuffer directly.
 * Many keys are read by two or three getters, so changing the key in one of them leaves the others
 * unchanged.
 */
package cache;

import android.content.Context;

import account.Message2;
import account.MessageParser;
import account2.VersionConfig;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * Static cache of device parameters, keyed by field type. Readers need a prior load.
 * getIndicationResult dereferences the map directly and throws NullPointerException before it.
 */
public class DeviceParameters {
	
	/**
	 * Static and shared by every getter. It is null until the first load and is never set back to
	 * null in this class.
	 */
	private static HashMap<Short, ByteBuffer> buffers;

	/**
	 * Each getter reads the map at call time, so its value follows the latest load or clear, and
	 * no result is kept between calls.
	 */
	public static int getIsPresence() {
		return MessageParser.getIntValue(buffers, (short) 262);
	}

	public static int getIsShared() {
		return MessageParser.getIntValue(buffers, (short) 281);
	}

	public static int getIsBlocked() {
		return MessageParser.getIntValue(buffers, (short) 263);
	}

	/**
	 * Reads the same key as getIsPresence.
	 */
	public static int getIsPresenceAlt() {
		return MessageParser.getIntValue(buffers, (short) 262);
	}

	public static int getIsRegistered() {
		return MessageParser.getIntValue(buffers, (short) 261);
	}

	public static String getKeyAndData(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) -30969);
	}

	public static String getLastName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3332);
	}

	/**
	 * Same key as getKeyAndData, returned as bytes instead of text.
	 */
	public static byte[] getMemKeyAndData() {
		return MessageParser.getByteArrayValue(buffers, (short) -30969);
	}

	public static int getMemberKey() {
		return MessageParser.getIntValue(buffers, (short) 1794);
	}

	public static String getMiddleName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3331);
	}

	public static int readInt881() {
		return MessageParser.getIntValue(buffers, (short) 881);
	}

	public static int readInt882() {
		return MessageParser.getIntValue(buffers, (short) 882);
	}

	public static String getNickName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3333);
	}

	public static String getNoteMessage(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3342);
	}

	public static String getOfficeAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3340);
	}

	public static String getOfficeDepart(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3339);
	}

	public static int getOfficeDepartKey() {
		return MessageParser.getIntValue(buffers, (short) -30955);
	}

	public static String getOfficeFax(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3371);
	}

	public static String getOfficeName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3338);
	}

	public static String getOfficePhone(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3370);
	}

	public static String getOfficeTitle(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3491);
	}

	public static int getOffset() {
		return MessageParser.getIntValue(buffers, (short) 1027);
	}

	public static int getOwnKey() {
		return MessageParser.getIntValue(buffers, (short) 1793);
	}

	public static int getPbxSystemKey() {
		return MessageParser.getIntValue(buffers, (short) -30972);
	}

	public static int getPhoneStatus() {
		return MessageParser.getIntValue(buffers, (short) 800);
	}

	public static int getPictureId() {
		return MessageParser.getIntValue(buffers, (short) 1033);
	}

	public static String getAdminMsgContents(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3412);
	}

	public static String getPositionName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3476);
	}

	public static int getAdminMsgDestType() {
		return MessageParser.getIntValue(buffers, (short) 806);
	}

	public static int getPositionPriority() {
		return MessageParser.getIntValue(buffers, (short) 1158);
	}

	public static int getAdminMsgKey() {
		return MessageParser.getIntValue(buffers, (short) -30968);
	}

	public static int getPreMemAddType() {
		return MessageParser.getIntValue(buffers, (short) 869);
	}

	public static String getAdminMsgSubject(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3411);
	}

	public static String getChangedGroupName(Context context) {
		// VersionConfig is fetched for the caller's Context on every call, so the flag follows
		// what that config reports at call time.
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		// Passes the multi-login flag as the second argument, as getChangedGroupNameAlt and
		// getUserMessage also do. Every other string getter here passes false.
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3405);
	}

	public static String getCellPhone(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3366);
	}

	public static int readInt878() {
		return MessageParser.getIntValue(buffers, (short) 878);
	}

	public static int getChangedGroupAddOrDel() {
		return MessageParser.getIntValue(buffers, (short) 773);
	}

	/**
	 * getChangedGroupKey, getChangedGroupKeyAlt and getGroupKey all read key -30967.
	 */
	public static int getChangedGroupKeyAlt() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	public static int getChangedGroupKey() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	/**
	 * Reads the same key as getMemberKey.
	 */
	public static int getMemberKeyAlt() {
		return MessageParser.getIntValue(buffers, (short) 1794);
	}

	/**
	 * Same as getChangedGroupName.
	 */
	public static String getChangedGroupNameAlt(Context context) {
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3405);
	}

	public static int getPretMisMatchCase() {
		return MessageParser.getIntValue(buffers, (short) 873);
	}

	public static String getCommonUserId(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3329);
	}

	public static int getImStatus() {
		return MessageParser.getIntValue(buffers, (short) 774);
	}

	public static String getDateInfo(Context context) {
		// Keys 513 here and 2817 in getTimeInfo are the same keys ConfigStrings reads for its
		// locked-out date and time.
		return MessageParser.getStringValue(context, false, buffers, (short) 513);
	}

	/**
	 * Reads the same key as getPhoneStatus.
	 */
	public static int getPretMisMatchPhoneStatus() {
		return MessageParser.getIntValue(buffers, (short) 800);
	}

	public static String getDeskPhone1(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3334);
	}

	public static int getVideoStatus() {
		return MessageParser.getIntValue(buffers, (short) 805);
	}

	public static String getDeskPhone2(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3335);
	}

	public static int getRemoteMonitoring() {
		return MessageParser.getIntValue(buffers, (short) 814);
	}

	public static String getDeskPhone3(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3336);
	}

	public static String getTenantPrefix(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3489);
	}

	public static int readInt1193() {
		return MessageParser.getIntValue(buffers, (short) 1193);
	}

	public static String getTimeInfo(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 2817);
	}

	public static String getEmail1(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3367);
	}

	public static int getTimeZoneOffset() {
		return MessageParser.getIntValue(buffers, (short) 1112);
	}

	public static String getEmail2(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3368);
	}

	public static String getTimeZoneRegion(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3423);
	}

	public static String getFirstDeskPhone(Context context) {
		// Reads key 1032 as text, whereas ConfigStrings.getFirstDesktopPhone reads the same key as
		// an int.
		return MessageParser.getStringValue(context, false, buffers, (short) 1032);
	}

	public static int getTimeZoneSavingFlag() {
		return MessageParser.getIntValue(buffers, (short) 328);
	}

	public static String getFirstName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3330);
	}

	public static int getTotal() {
		return MessageParser.getIntValue(buffers, (short) 1026);
	}

	public static int getGroupKey() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	public static int readInt1197() {
		return MessageParser.getIntValue(buffers, (short) 1197);
	}

	public static String getHomeAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3337);
	}

	public static int getUpdateType() {
		return MessageParser.getIntValue(buffers, (short) 784);
	}

	public static String getHomePage(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3073);
	}

	/**
	 * Same VersionConfig-dependent flag as getChangedGroupName, applied to key 3414.
	 */
	public static String getUserMessage(Context context) {
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3414);
	}

	public static String getHomePhone(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3369);
	}

	/**
	 * Reads the same key as getVideoStatus.
	 */
	public static int getPretMisMatchVideoStatus() {
		return MessageParser.getIntValue(buffers, (short) 805);
	}

	/**
	 * Reads the same key as getImStatus.
	 */
	public static int getPretMisMatchIMStatus() {
		return MessageParser.getIntValue(buffers, (short) 774);
	}

	public static void clearBuffers() {
		// Before any load there is no map, and nothing is cleared.
		if (buffers != null) {
			Set<Short> keys = buffers.keySet();
			// Unboxing each key and boxing it again in get still matches the stored Short. Because
			// loads take a shallow clone, clear() resets position, limit and mark on ByteBuffers
			// the source message also holds, while their bytes stay as they were.
			for (short type : keys) {
				ByteBuffer value = buffers.get(type);
				if (value != null) {
					value.clear();
				}
			}		
			// The map object stays, so getters after this see an empty map. getIndicationResult
			// then throws NullPointerException because key 1025 is gone.
			buffers.clear();
		}    	
	}

	public static int getIndResult() {
		// Reads the same key 1025 as getIndicationResult, but through MessageParser instead of the
		// raw buffer.
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	@SuppressWarnings("unchecked")
	public static void loadFromDevice(UcPbxMessage message) {
		buffers = new HashMap<Short, ByteBuffer>();
		// HashMap.clone() copies the entries but not the ByteBuffers, so the cache can be cleared
		// without emptying the message's map. The annotation covers the unchecked cast from
		// Object. The previous map is dropped, not cleared.
		buffers = (HashMap<Short, ByteBuffer>) message.getParams().clone();
	}

	public static int getIndicationResult() {
		// Throws NullPointerException if key 1025 is missing. duplicate() keeps getShort from
		// moving the cached buffer's position, and the duplicate is always big-endian whatever the
		// cached buffer's order.
		final ByteBuffer value = buffers.get((short) 1025).duplicate();
		// Takes two bytes from the current position and sign-extends them: 0x01 0x00 gives 256 and
		// 0x80 0x00 gives -32768. BufferUnderflowException follows if fewer than two bytes remain.
		return value.getShort();
	}

	@SuppressWarnings("unchecked")
	public static void loadFromSession(Message2 message) {
		buffers = new HashMap<Short, ByteBuffer>();
		// Same shallow clone as loadFromDevice, taken from the session message's fields.
		// getFields() must have a HashMap type for clone() to be callable here.
		buffers = (HashMap<Short, ByteBuffer>) message.getFields().clone();
	}

	public static int getIsAgent() {
		return MessageParser.getIntValue(buffers, (short) 292);
	}
	
}
