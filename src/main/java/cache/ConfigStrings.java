/*
 * Caches one configuration message as a static map from field type to raw bytes and exposes its
 * fields through static getters, most of which pass the map and a fixed key to MessageParser as
 * text or int. loadFromDevice or loadFromSession replaces the whole map with a shallow clone of
 * the message's map and drops whatever was loaded before. getHexStrOwnKey and getIndicationResult
 * read the ByteBuffers themselves instead of going through MessageParser. clearBuffers empties the
 * cache in place, so every getter afterwards sees an empty map.
 */
package cache;

import android.content.Context;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * Static cache of one configuration message, keyed by field type. Readers need loadFromDevice or
 * loadFromSession to have run first. getHexStrOwnKey and getIndicationResult dereference the map
 * directly and throw NullPointerException before that.
 */
public class ConfigStrings {

	/**
	 * Shared by every method of the class. A load swaps in a new map object, while clearBuffers
	 * empties the current one.
	 */
	private static HashMap<Short, ByteBuffer> buffers;
	
	public static int readInt877() {
		return MessageParser.getIntValue(buffers, (short) 877);
	}

	public static int getMyPbxSystemKey() {
		return MessageParser.getIntValue(buffers, (short) -30972);
	}

	public static String getMyPositionName(Context context) {
		// Every string getter in this class passes false as the second argument.
		return MessageParser.getStringValue(context, false, buffers, (short) 3476);
	}

	public static int getMyPositionPriority() {
		return MessageParser.getIntValue(buffers, (short) 1158);
	}

	public static String getMyTenantPrefix(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3489);
	}

	public static int getNatUse() {
		return MessageParser.getIntValue(buffers, (short) 260);
	}

	public static String getNickname(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3333);
	}

	public static String getOfficeAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3340);
	}

	public static String getOfficeDepartment(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3339);
	}

	public static int getOfficeDepartmentKey() {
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

	public static int getOwnKey() {
		// Reads the same key 1793 as getHexStrOwnKey, which renders the raw bytes as hex instead
		// of an int.
		return MessageParser.getIntValue(buffers, (short) 1793);
	}

	public static int getPBXSystemID() {
		return MessageParser.getIntValue(buffers, (short) 835);
	}

	public static String getPBXSystemVersion(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3378);
	}

	public static String readText3512(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3512);
	}

	public static String getPbxFirewallIpAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3418);
	}

	public static String getPbxIpAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3387);
	}

	public static String getPbxLocalIpAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers,(short) 3417);
	}

	/**
	 * Reads the same key as getMyPbxSystemKey.
	 */
	public static int getPbxSystemKey() {
		return MessageParser.getIntValue(buffers, (short) -30972);
	}

	public static int getPictureId() {
		return MessageParser.getIntValue(buffers, (short) 1033);
	}

	public static int getServerClientPingInterval() {
		return MessageParser.getIntValue(buffers, (short) 1172);
	}

	public static int getServerClientPingOutCount() {
		return MessageParser.getIntValue(buffers, (short) 1173);
	}

	public static int getServerClientProtType() {
		return MessageParser.getIntValue(buffers, (short) 854);
	}

	public static String getActualChattingServerIpAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3442);
	}

	public static int readIntMinus30954() {
		return MessageParser.getIntValue(buffers, (short) -30954);
	}

	public static String getActualWebServerIpAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3441);
	}

	public static int getTimezoneOffset() {
		return MessageParser.getIntValue(buffers, (short) 1112);
	}

	public static int getAdminLevel() {
		return MessageParser.getIntValue(buffers, (short) 1031);
	}

	public static String getTimezoneRegion(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3423);
	}

	public static String getCellularPhone(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3366);
	}

	public static int getTimezoneSavingFlag() {
		return MessageParser.getIntValue(buffers, (short) 328);
	}

	public static String getCompanyLogoHash(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3493);
	}

	public static String getTodayMessage(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3414);
	}

	public static String getCompanyNameForCliTitle(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3492);
	}

	/**
	 * Reads the same key as getActualWebServerIpAddress.
	 */
	public static String getUCPWebIP(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3441);
	}

	public static int getConnectedToFirewallIp() {
		return MessageParser.getIntValue(buffers, (short) 359);
	}

	public static String getUCPWebPort(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3478);
	}

	public static String getDesktopPhone1(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3334);
	}

	public static String getUCSCharset(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3497);
	}

	public static String getDesktopPhone2(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3335);
	}

	public static String readText3508(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3508);
	}

	public static String getDesktopPhone3(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3336);
	}

	public static String getUCSServerVersion(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3488);
	}

	public static String getEmailAddress1(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3367);
	}

	public static int getUserCategory() {
		return MessageParser.getIntValue(buffers, (short) 770);
	}

	public static String getEmailAddress2(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3368);
	}

	public static void clearBuffers() {
		if (buffers != null) {
			Set<Short> keys = buffers.keySet();
			// Unboxing to short and boxing again in get still finds the stored Short key. Because
			// the map is a shallow clone, clear() resets position and limit on buffers the source
			// message also holds.
			for (short type : keys) {
				ByteBuffer value = buffers.get(type);
				if (value != null) {
					value.clear();
				}
			}		
			// Leaves an empty, non-null map. After a clear, getHexStrOwnKey returns null and
			// getIndicationResult throws NullPointerException because key 1025 is gone.
			buffers.clear();
		}    	
	}
	
	public static int getFirstDesktopPhone() {
		return MessageParser.getIntValue(buffers, (short) 1032);
	}

	@SuppressWarnings("unchecked")
	public static void loadFromDevice(UcPbxMessage msg) {
		buffers = new HashMap<Short, ByteBuffer>();
		// clone() makes a shallow copy. The new map is separate, so clearing it leaves the
		// message's map alone, but the two maps share the ByteBuffer values. The cast from Object
		// is unchecked, which is what the annotation covers. Unlike CallStatusValues, the old map
		// is dropped without being cleared.
		buffers = (HashMap<Short, ByteBuffer>) msg.getParams().clone();
	}

	public static String getFirstName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3330);
	}

	public static void loadFromSession(Message2 msg) {
		buffers = new HashMap<Short, ByteBuffer>();
		// Same shallow clone as loadFromDevice, taken from the session message's fields.
		buffers = (HashMap<Short, ByteBuffer>) msg.getFields().clone();
	}

	/**
	 * The (short) cast is required here: get(1793) would box to Integer and never match a Short
	 * key. A missing key 1793 gives null.
	 */
	public static String getHexStrOwnKey() {
		final ByteBuffer stored = buffers.get((short) 1793);
		if (stored != null) {
			// duplicate() gives an independent position and limit over the same bytes.
			final ByteBuffer value = stored.duplicate();
			// array() returns the whole backing array. It throws for buffers without an accessible
			// array, such as read-only or direct ones.
			final byte[] byteValue = value.array();
			// The length comes from capacity rather than remaining(), so position and limit play
			// no part. A 4-byte buffer always hands all 4 bytes to bytesToHexUpper, counted from
			// index 0 of the backing array.
			final int byteLen = value.capacity();
			return CommonUtils.bytesToHexUpper(byteValue, byteLen);
		}
		return null;
	}

	/**
	 * Reads the same key as getPictureId.
	 */
	public static int getHighVideoResolution() {
		return MessageParser.getIntValue(buffers, (short) 1033);
	}

	public static String getHomeAddress(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3337);
	}

	public static String getHomePhone(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3369);
	}

	public static String getHomepageUrl(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3073);
	}

	public static int getIndResult() {
		// Reads the same key 1025 as getIndicationResult, but through MessageParser rather than
		// from the raw buffer.
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	public static int getIndicationResult() {
		// Throws NullPointerException when key 1025 is absent, because get returns null.
		// duplicate() makes getShort advance the copy's position rather than the cached buffer's,
		// so repeated calls read the same bytes.
		final ByteBuffer value = buffers.get((short) 1025).duplicate();
		// Reads two bytes from the current position and sign-extends them to int. A duplicated
		// ByteBuffer is big-endian whatever the cached buffer's order, so bytes 0xFF 0xFE give -2
		// and 0x00 0x01 give 1. Fewer than two remaining bytes throw BufferUnderflowException.
		return value.getShort();
	}

	public static String getLastName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3332);
	}

	public static String getLockedOutDate(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 513);
	}

	public static String getLockedOutTime(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 2817);
	}

	public static String getMiddleName(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3331);
	}

	public static int getMustChgPwd() {
		return MessageParser.getIntValue(buffers, (short) 361);
	}
	
}
