package cache;

import android.content.Context;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * Static cache of call status fields. It holds a copy of the map returned by getParams() or
 * getFields(), so mergeFrom and clearBuffers leave the message's own map alone.
 */
public class CallStatusValues {
	
	private static HashMap<Short, ByteBuffer> buffers;
	
	public static int readInt344() {
		return MessageParser.getIntValue(buffers, (short) 344);
	}

	public static int readInt354() {
		return MessageParser.getIntValue(buffers, (short) 354);
	}

	public static int readInt352() {
		return MessageParser.getIntValue(buffers, (short) 352);
	}

	public static int readInt353() {
		return MessageParser.getIntValue(buffers, (short) 353);
	}

	public static int readInt355() {
		return MessageParser.getIntValue(buffers, (short) 355);
	}

	public static int readInt341() {
		return MessageParser.getIntValue(buffers, (short) 341);
	}

	public static int readInt387() {
		return MessageParser.getIntValue(buffers, (short) 387);
	}

	public static int readInt389() {
		return MessageParser.getIntValue(buffers, (short) 389);
	}

	public static int readInt388() {
		return MessageParser.getIntValue(buffers, (short) 388);
	}

	public static int readInt390() {
		return MessageParser.getIntValue(buffers, (short) 390);
	}

	public static int readInt1025() {
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	public static int readInt1071() {
		return MessageParser.getIntValue(buffers, (short) 1071);
	}

	public static int readInt1058() {
		return MessageParser.getIntValue(buffers, (short) 1058);
	}

	public static int readInt1088() {
		return MessageParser.getIntValue(buffers, (short) 1088);
	}

	public static int readInt1084() {
		return MessageParser.getIntValue(buffers, (short) 1084);
	}

	public static int readInt1070() {
		return MessageParser.getIntValue(buffers, (short) 1070);
	}

	public static int readInt1066() {
		return MessageParser.getIntValue(buffers, (short) 1066);
	}

	public static int readInt1083() {
		return MessageParser.getIntValue(buffers, (short) 1083);
	}

	public static int readInt1122() {
		return MessageParser.getIntValue(buffers, (short) 1122);
	}

	public static int readInt396() {
		return MessageParser.getIntValue(buffers, (short) 396);
	}

	public static int readInt403() {
		return MessageParser.getIntValue(buffers, (short) 403);
	}

	public static int readInt398() {
		return MessageParser.getIntValue(buffers, (short) 398);
	}

	public static int readInt811() {
		return MessageParser.getIntValue(buffers, (short) 811);
	}

	public static int readInt376() {
		return MessageParser.getIntValue(buffers, (short) 376);
	}

	public static int readInt375() {
		return MessageParser.getIntValue(buffers, (short) 375);
	}

	public static int readValue1169() {
		return MessageParser.getUnsignedIntValue(buffers, (short) 1169);
	}

	/**
	 * Needs a prior load, since a null map here throws NullPointerException. Incoming entries
	 * replace any value already stored under the same key.
	 */
	public static void mergeFrom(Message2 message) {
		buffers.putAll(message.getFields());
	}

	public static int readInt852() {
		return MessageParser.getIntValue(buffers, (short) 852);
	}

	public static int readInt377() {
		return MessageParser.getIntValue(buffers, (short) 377);
	}

	/**
	 * clear() on each ByteBuffer resets only position, limit and mark, not the bytes. Then the
	 * held copy of the map is emptied.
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
	
	public static String readText3505(Context context) {
		return MessageParser.getStringValue(context, true, buffers, (short) 3505);
	}

	/**
	 * Clearing first empties the previously held map. The map from getParams() is copied, so the
	 * message keeps its own entries and loading the same message again still fills the cache.
	 */
	public static void loadFromDevice(UcPbxMessage message) {
		if (buffers != null) {
			buffers.clear();
		}
		buffers = new HashMap<Short, ByteBuffer>(message.getParams());
	}

	public static int readInt334() {
		return MessageParser.getIntValue(buffers, (short) 334);
	}

	/**
	 * Same rule as loadFromDevice: the previously held copy is emptied and the message's map is
	 * copied.
	 */
	public static void loadFromSession(Message2 message) {
		if (buffers != null) {
			buffers.clear();
		}
		buffers = new HashMap<Short, ByteBuffer>(message.getFields());
	}

	public static int readInt345() {
		return MessageParser.getIntValue(buffers, (short) 345);
	}

	public static int readInt346() {
		return MessageParser.getIntValue(buffers, (short) 346);
	}

	public static int readInt343() {
		return MessageParser.getIntValue(buffers, (short) 343);
	}

	public static int readInt339() {
		return MessageParser.getIntValue(buffers, (short) 339);
	}

	public static int readInt338() {
		return MessageParser.getIntValue(buffers, (short) 338);
	}

	public static int readInt342() {
		return MessageParser.getIntValue(buffers, (short) 342);
	}

	public static int readInt347() {
		return MessageParser.getIntValue(buffers, (short) 347);
	}

	public static int readInt1090() {
		return MessageParser.getIntValue(buffers, (short) 1090);
	}

	public static int readInt393() {
		return MessageParser.getIntValue(buffers, (short) 393);
	}

	public static int readInt383() {
		return MessageParser.getIntValue(buffers, (short) 383);
	}

	public static int readInt384() {
		return MessageParser.getIntValue(buffers, (short) 384);
	}

	public static int readInt385() {
		return MessageParser.getIntValue(buffers, (short) 385);
	}

	public static int readInt402() {
		return MessageParser.getIntValue(buffers, (short) 402);
	}

	public static int readInt399() {
		return MessageParser.getIntValue(buffers, (short) 399);
	}

	/**
	 * Reads the same key as readInt403.
	 */
	public static int readInt403Alt() {
		return MessageParser.getIntValue(buffers, (short) 403);
	}

	public static int readInt386() {
		return MessageParser.getIntValue(buffers, (short) 386);
	}

	public static int readInt350() {
		return MessageParser.getIntValue(buffers, (short) 350);
	}

	public static int readInt340() {
		return MessageParser.getIntValue(buffers, (short) 340);
	}

	public static int readInt336() {
		return MessageParser.getIntValue(buffers, (short) 336);
	}

	public static int readInt337() {
		return MessageParser.getIntValue(buffers, (short) 337);
	}

	public static int readInt381() {
		return MessageParser.getIntValue(buffers, (short) 381);
	}

	public static int readInt331() {
		return MessageParser.getIntValue(buffers, (short) 331);
	}
	
}
