/*
 * Holds the fields of one message in a static map from field type to raw bytes and reads them
 * through static getters that pass a fixed key to MessageParser as int, text or hex text. Unlike
 * the other caches in this package, a load stores the message's own map rather than a copy.
 * Changes the message later makes to that map show up in the getters, and clearBuffers empties the
 * message's map as well.
 */
package cache;

import android.content.Context;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

public class NetworkParameters {

	private static HashMap<Short, ByteBuffer> buffers;

	public static int getCallId() {
		return MessageParser.getIntValue(buffers, (short) 5);
	}

	public static String readText3507(Context context) {
		// This is the only string getter in this class that passes true as the second argument.
		return MessageParser.getStringValue(context, true, buffers, (short) 3507);
	}

	public static String getCallerNumber(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3482);
	}

	public static int getCallerType() {
		return MessageParser.getIntValue(buffers, (short) 841);
	}

	public static int getChangeType() {
		return MessageParser.getIntValue(buffers, (short) 847);
	}

	public static String getDuration() {
		// Returns text from getHexValue rather than a number, as getRecordEndTime also does.
		return MessageParser.getHexValue(buffers, (short) 1165);
	}

	public static int getListEnd() {
		return MessageParser.getIntValue(buffers, (short) 3847);
	}

	public static int getListStart() {
		return MessageParser.getIntValue(buffers, (short) 3846);
	}

	public static String getPassword(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 2309);
	}

	public static int getPriority() {
		return MessageParser.getIntValue(buffers, (short) 842);
	}

	public static String getRecordEndTime() {
		return MessageParser.getHexValue(buffers, (short) 1167);
	}

	public static int getResult() {
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	public static String getStationNum(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3485);
	}

	public static int getStatus() {
		return MessageParser.getIntValue(buffers, (short) 843);
	}

	public static int getSystemVmCheck() {
		return MessageParser.getIntValue(buffers, (short) 846);
	}

	public static String getURL(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3487);
	}

	public static int getVmId() {
		return MessageParser.getIntValue(buffers, (short) 1164);
	}

	public static void clearBuffers() {
		if (buffers != null) {
			Set<Short> keys = buffers.keySet();
			// The buffers themselves are left untouched; only the map is emptied.
			for (short type : keys) {
				ByteBuffer value = buffers.get(type);
			}		
			buffers.clear();
		}    	
	}

	public static void loadFromDevice(UcPbxMessage message) {
		// getParams() must return a type assignable to HashMap<Short, ByteBuffer> for this
		// assignment to compile.
		buffers = message.getParams();
	}

	public static void loadFromSession(Message2 message) {
		buffers = message.getFields();
	}
	
}
