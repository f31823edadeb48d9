package cache;

import android.content.Context;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds a copy of the map returned by getParams() or getFields(), so mergeFrom and
 * clearBuffers leave the message's own map alone.
 */
public class ProfileParameters {

	private static HashMap<Short, ByteBuffer> buffers;

	/**
	 * Needs a prior load, or this throws NullPointerException. Existing keys are overwritten.
	 */
	public static void mergeFrom(Message2 message) {
		buffers.putAll(message.getFields());
	}

	public static String readText3509(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3509);
	}

	public static int readInt405() {
		return MessageParser.getIntValue(buffers, (short) 405);
	}

	public static int getIndicationResult() {
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	public static String getUniqueId(Context context) {
		return MessageParser.getStringValue(context, false, buffers, (short) 3510);
	}

	public static int readInt404() {
		return MessageParser.getIntValue(buffers, (short) 404);
	}

	public static int readInt1194() {
		return MessageParser.getIntValue(buffers, (short) 1194);
	}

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

	/**
	 * Clears the previously held copy before replacing it with a copy of the message's map.
	 */
	public static void loadFromDevice(UcPbxMessage message) {
		if (buffers != null) {
			buffers.clear();
		}
		buffers = new HashMap<Short, ByteBuffer>(message.getParams());
	}

	public static void loadFromSession(Message2 message) {
		if (buffers != null) {
			buffers.clear();
		}
		buffers = new HashMap<Short, ByteBuffer>(message.getFields());
	}
	
}
