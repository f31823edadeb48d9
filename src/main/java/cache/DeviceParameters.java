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
 * readShortKey1025 dereferences the map directly and throws NullPointerException before it.
 */
public class DeviceParameters {
	
	/**
	 * Holds a shallow copy of the loaded map. The map belongs to this class, but its ByteBuffer
	 * objects are shared with the map the message returned.
	 */
	private static HashMap<Short, ByteBuffer> buffers;

	public static int readInt262() {
		return MessageParser.getIntValue(buffers, (short) 262);
	}

	public static int readInt281() {
		return MessageParser.getIntValue(buffers, (short) 281);
	}

	public static int readInt263() {
		return MessageParser.getIntValue(buffers, (short) 263);
	}

	/**
	 * Reads the same key as readInt262.
	 */
	public static int readInt262Alt() {
		return MessageParser.getIntValue(buffers, (short) 262);
	}

	public static int readInt261() {
		return MessageParser.getIntValue(buffers, (short) 261);
	}

	/**
	 * Negative keys are field types with the top bit set, kept negative because the map is keyed
	 * by signed Short.
	 */
	public static String readTextMinus30969(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) -30969);
	}

	public static String readText3332(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3332);
	}

	/**
	 * Same key as readTextMinus30969, returned as bytes instead of text.
	 */
	public static byte[] readBytesMinus30969() {
		return MessageParser.getByteArrayValue(buffers, (short) -30969);
	}

	public static int readInt1794() {
		return MessageParser.getIntValue(buffers, (short) 1794);
	}

	public static String readText3331(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3331);
	}

	public static int readInt881() {
		return MessageParser.getIntValue(buffers, (short) 881);
	}

	public static int readInt882() {
		return MessageParser.getIntValue(buffers, (short) 882);
	}

	public static String readText3333(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3333);
	}

	public static String readText3342(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3342);
	}

	public static String readText3340(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3340);
	}

	public static String readText3339(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3339);
	}

	public static int readIntMinus30955() {
		return MessageParser.getIntValue(buffers, (short) -30955);
	}

	public static String readText3371(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3371);
	}

	public static String readText3338(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3338);
	}

	public static String readText3370(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3370);
	}

	public static String readText3491(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3491);
	}

	public static int readInt1027() {
		return MessageParser.getIntValue(buffers, (short) 1027);
	}

	public static int readInt1793() {
		return MessageParser.getIntValue(buffers, (short) 1793);
	}

	public static int readIntMinus30972() {
		return MessageParser.getIntValue(buffers, (short) -30972);
	}

	public static int readInt800() {
		return MessageParser.getIntValue(buffers, (short) 800);
	}

	public static int readInt1033() {
		return MessageParser.getIntValue(buffers, (short) 1033);
	}

	public static String readText3412(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3412);
	}

	public static String readText3476(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3476);
	}

	public static int readInt806() {
		return MessageParser.getIntValue(buffers, (short) 806);
	}

	public static int readInt1158() {
		return MessageParser.getIntValue(buffers, (short) 1158);
	}

	public static int readIntMinus30968() {
		return MessageParser.getIntValue(buffers, (short) -30968);
	}

	public static int readInt869() {
		return MessageParser.getIntValue(buffers, (short) 869);
	}

	public static String readText3411(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3411);
	}

	/**
	 * The string flag for key 3405 follows VersionConfig's multi-login support, instead of the
	 * fixed false most readers pass.
	 */
	public static String readTextWithDevice3405(Context context) {
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3405);
	}

	public static String readText3366(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3366);
	}

	public static int readInt878() {
		return MessageParser.getIntValue(buffers, (short) 878);
	}

	public static int readInt773() {
		return MessageParser.getIntValue(buffers, (short) 773);
	}

	/**
	 * readIntMinus30967, readIntMinus30967Alt and readIntMinus30967Alt2 all read key -30967.
	 */
	public static int readIntMinus30967Alt() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	public static int readIntMinus30967() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	/**
	 * Reads the same key as readInt1794.
	 */
	public static int readInt1794Alt() {
		return MessageParser.getIntValue(buffers, (short) 1794);
	}

	/**
	 * Same as readTextWithDevice3405.
	 */
	public static String readTextWithDevice3405Alt(Context context) {
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3405);
	}

	public static int readInt873() {
		return MessageParser.getIntValue(buffers, (short) 873);
	}

	public static String readText3329(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3329);
	}

	public static int readInt774() {
		return MessageParser.getIntValue(buffers, (short) 774);
	}

	public static String readText513(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 513);
	}

	/**
	 * Reads the same key as readInt800.
	 */
	public static int readInt800Alt() {
		return MessageParser.getIntValue(buffers, (short) 800);
	}

	public static String readText3334(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3334);
	}

	public static int readInt805() {
		return MessageParser.getIntValue(buffers, (short) 805);
	}

	public static String readText3335(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3335);
	}

	public static int readInt814() {
		return MessageParser.getIntValue(buffers, (short) 814);
	}

	public static String readText3336(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3336);
	}

	public static String readText3489(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3489);
	}

	public static int readInt1193() {
		return MessageParser.getIntValue(buffers, (short) 1193);
	}

	public static String readText2817(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 2817);
	}

	public static String readText3367(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3367);
	}

	public static int readInt1112() {
		return MessageParser.getIntValue(buffers, (short) 1112);
	}

	public static String readText3368(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3368);
	}

	public static String readText3423(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3423);
	}

	/**
	 * Key 1032 is read here as text. ConfigStrings reads the same key number as an int from its
	 * own map.
	 */
	public static String readText1032(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 1032);
	}

	public static int readInt328() {
		return MessageParser.getIntValue(buffers, (short) 328);
	}

	public static String readText3330(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3330);
	}

	public static int readInt1026() {
		return MessageParser.getIntValue(buffers, (short) 1026);
	}

	public static int readIntMinus30967Alt2() {
		return MessageParser.getIntValue(buffers, (short) -30967);
	}

	public static int readInt1197() {
		return MessageParser.getIntValue(buffers, (short) 1197);
	}

	public static String readText3337(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3337);
	}

	public static int readInt784() {
		return MessageParser.getIntValue(buffers, (short) 784);
	}

	public static String readText3073(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3073);
	}

	/**
	 * Same VersionConfig-dependent flag as readTextWithDevice3405, applied to key 3414.
	 */
	public static String readTextWithDevice3414(Context context) {
		VersionConfig info = VersionConfig.getInstance(context);
		boolean multiLogin = info.isUcsServerMultiLoginSupport();
		return MessageParser.getStringValue(context, multiLogin, buffers, (short) 3414);
	}

	public static String readText3369(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3369);
	}

	/**
	 * Reads the same key as readInt805.
	 */
	public static int readInt805Alt() {
		return MessageParser.getIntValue(buffers, (short) 805);
	}

	/**
	 * Reads the same key as readInt774.
	 */
	public static int readInt774Alt() {
		return MessageParser.getIntValue(buffers, (short) 774);
	}

	/**
	 * ByteBuffer.clear() resets position, limit and mark only. The buffers are shared with the
	 * message's map, so they are reset there as well, while that map keeps its entries.
	 */
	public static void clearBuffers() {
		if (buffers != null) {
			Set<Short> keys = buffers.keySet();
			for (short type : keys) {
				ByteBuffer value = buffers.get(type);
				if (value != null) {
					value.clear();
				}
			}		
			buffers.clear();
		}    	
	}

	public static int readInt1025() {
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	/**
	 * Replaces the whole map, and HashMap.clone() copies only the entries. Later changes to the
	 * message's map do not reach this cache.
	 */
	@SuppressWarnings("unchecked")
	public static void loadFromDevice(UcPbxMessage message) {
		buffers = new HashMap<Short, ByteBuffer>();
		buffers = (HashMap<Short, ByteBuffer>) message.getParams().clone();
	}

	/**
	 * duplicate() leaves the stored position alone, so repeated calls agree. The copy is
	 * big-endian and sign-extends: bytes 0xFF 0xFE give -2. A missing key throws
	 * NullPointerException, and fewer than two remaining bytes throw BufferUnderflowException.
	 */
	public static int readShortKey1025() {
		final ByteBuffer value = buffers.get((short) 1025).duplicate();
		return value.getShort();
	}

	/**
	 * Same as loadFromDevice, taking the session message's fields.
	 */
	@SuppressWarnings("unchecked")
	public static void loadFromSession(Message2 message) {
		buffers = new HashMap<Short, ByteBuffer>();
		buffers = (HashMap<Short, ByteBuffer>) message.getFields().clone();
	}

	public static int readInt292() {
		return MessageParser.getIntValue(buffers, (short) 292);
	}
	
}
