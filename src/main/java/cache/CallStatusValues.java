/*
 * Keeps one process-wide map from field type to raw value bytes, filled by loadFromDevice or
 * loadFromSession and then read by the static getters, each of which hands the map and a fixed key
 * to MessageParser. Every member shares the single static field, so a load or clearBuffers changes
 * what every getter returns afterwards. mergeFrom layers one message's fields over the loaded ones
 * and needs a load to have run first. clearBuffers leaves an empty map behind rather than null, so
 * mergeFrom still works after it.
 */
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
	
	/**
	 * Null until the first load, then replaced by a new copy on each load. The copy is shallow:
	 * its ByteBuffer values are the same objects the source message holds.
	 */
	private static HashMap<Short, ByteBuffer> buffers;
	
	/**
	 * Each getter reads the current contents of buffers at call time, so its result follows the
	 * latest load, merge or clear.
	 */
	public static int getEnableSMSFlag() {
		return MessageParser.getIntValue(buffers, (short) 344);
	}

	public static int getEnableVideoCIFFlag() {
		return MessageParser.getIntValue(buffers, (short) 354);
	}

	public static int getEnableVideoNormalFlag() {
		return MessageParser.getIntValue(buffers, (short) 352);
	}

	public static int getEnableVideoQCIFFlag() {
		return MessageParser.getIntValue(buffers, (short) 353);
	}

	public static int getEnableVideoVGAFlag() {
		return MessageParser.getIntValue(buffers, (short) 355);
	}

	public static int getEnableVoiceMailSelectFlag() {
		return MessageParser.getIntValue(buffers, (short) 341);
	}

	public static int getEssentialAlphabeticPassword() {
		return MessageParser.getIntValue(buffers, (short) 387);
	}

	public static int getEssentialGraphicPassword() {
		return MessageParser.getIntValue(buffers, (short) 389);
	}

	public static int getEssentialNumericPassword() {
		return MessageParser.getIntValue(buffers, (short) 388);
	}

	public static int getEssentialUpperAlphaPassword() {
		return MessageParser.getIntValue(buffers, (short) 390);
	}

	public static int getIndicationResult() {
		return MessageParser.getIntValue(buffers, (short) 1025);
	}

	public static int getLimitPresenceEntryCount() {
		return MessageParser.getIntValue(buffers, (short) 1071);
	}

	public static int getMaxChatRoom() {
		return MessageParser.getIntValue(buffers, (short) 1058);
	}

	public static int getMaxChatRoomAdhoc() {
		return MessageParser.getIntValue(buffers, (short) 1088);
	}

	public static int getMaxIMPeer() {
		return MessageParser.getIntValue(buffers, (short) 1084);
	}

	public static int getMaxRemainNoteItem() {
		return MessageParser.getIntValue(buffers, (short) 1070);
	}

	public static int getMaxVideoFrame() {
		return MessageParser.getIntValue(buffers, (short) 1066);
	}

	public static int getMaxWebPushPeer() {
		return MessageParser.getIntValue(buffers, (short) 1083);
	}

	public static int getMinLengthPassword() {
		return MessageParser.getIntValue(buffers, (short) 1122);
	}

	public static int getSingleSignOnSet() {
		return MessageParser.getIntValue(buffers, (short) 396);
	}

	public static int getEnMobileDialerSTD() {
		return MessageParser.getIntValue(buffers, (short) 403);
	}

	public static int getUserSyncFlagSet() {
		return MessageParser.getIntValue(buffers, (short) 398);
	}

	public static int getVideoQualitySet() {
		return MessageParser.getIntValue(buffers, (short) 811);
	}

	public static int getVisualVoiceMailFlag() {
		return MessageParser.getIntValue(buffers, (short) 376);
	}

	public static int getWebPushFlag() {
		return MessageParser.getIntValue(buffers, (short) 375);
	}

	public static int getWebServicePort() {
		// Unlike every other getter in this class, this one reads through getUnsignedIntValue
		// instead of getIntValue.
		return MessageParser.getUnsignedIntValue(buffers, (short) 1169);
	}

	public static void mergeFrom(Message2 message) {
		// Throws NullPointerException if no load has run, because buffers is still null. On a key
		// already present, the incoming ByteBuffer replaces the cached one, and keys the message
		// lacks keep their loaded values. Example: a cache of {334→a, 345→b} merged with {345→c}
		// gives {334→a, 345→c}.
		buffers.putAll(message.getFields());
	}

	public static int getWebServiceProtocol() {
		return MessageParser.getIntValue(buffers, (short) 852);
	}

	public static int getAudioConfFlag() {
		return MessageParser.getIntValue(buffers, (short) 377);
	}

	/**
	 * clear() on each ByteBuffer resets only position, limit and mark, not the bytes. Then the
	 * held copy of the map is emptied.
	 */
	public static void clearBuffers() {
		// Before any load there is no map, so there is nothing to clear.
		if (buffers != null) {
			Set<Short> keys = buffers.keySet();
			// Each Short key is unboxed to type and boxed again by get, so the lookup still
			// matches the stored key. The map holds the same ByteBuffer objects as the source
			// message, so clear() also resets position and limit on those buffers as the message
			// sees them.
			for (short type : keys) {
				ByteBuffer value = buffers.get(type);
				if (value != null) {
					value.clear();
				}
			}		
			// Empties the map but keeps the object, so later getters and mergeFrom work on an
			// empty cache instead of a null one.
			buffers.clear();
		}    	
	}
	
	public static String readText3505(Context context) {
		// The second argument is true here, while most string reads in these caches pass false.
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

	public static int getCallICRFlag() {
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

	public static int getCallMemoFlag() {
		return MessageParser.getIntValue(buffers, (short) 345);
	}

	public static int getCallPickupFlag() {
		return MessageParser.getIntValue(buffers, (short) 346);
	}

	public static int getCallPlayWaveFlag() {
		return MessageParser.getIntValue(buffers, (short) 343);
	}

	public static int getCallRecCallFlag() {
		return MessageParser.getIntValue(buffers, (short) 339);
	}

	public static int getCallScheDialFlag() {
		return MessageParser.getIntValue(buffers, (short) 338);
	}

	public static int getCallStepCallFlag() {
		return MessageParser.getIntValue(buffers, (short) 342);
	}

	public static int getChattingFlag() {
		return MessageParser.getIntValue(buffers, (short) 347);
	}

	public static int getClientChkInterval() {
		return MessageParser.getIntValue(buffers, (short) 1090);
	}

	public static int getDialpadCharOnlyPassword() {
		return MessageParser.getIntValue(buffers, (short) 393);
	}

	public static int getDisplayOfficeDepartmentInCall() {
		return MessageParser.getIntValue(buffers, (short) 383);
	}

	public static int getDisplayOfficeTitleInCall() {
		return MessageParser.getIntValue(buffers, (short) 384);
	}

	public static int getDisplayPositionInCall() {
		return MessageParser.getIntValue(buffers, (short) 385);
	}

	public static int getEnClientBasedDial() {
		return MessageParser.getIntValue(buffers, (short) 402);
	}

	public static int getEnMobileDialer() {
		return MessageParser.getIntValue(buffers, (short) 399);
	}

	/**
	 * Reads the same key as getEnMobileDialerSTD.
	 */
	public static int getEnMobileDialerSTDAlt() {
		return MessageParser.getIntValue(buffers, (short) 403);
	}

	public static int getEnableExternalDBSearch() {
		return MessageParser.getIntValue(buffers, (short) 386);
	}

	public static int getEnableFileSendFlag() {
		return MessageParser.getIntValue(buffers, (short) 350);
	}

	public static int getEnableFlexBtnFlag() {
		return MessageParser.getIntValue(buffers, (short) 340);
	}

	public static int getEnableGroupCallFlag() {
		return MessageParser.getIntValue(buffers, (short) 336);
	}

	public static int getEnableMeetMeConfFlag() {
		return MessageParser.getIntValue(buffers, (short) 337);
	}

	public static int getEnableMobileOrganTree() {
		return MessageParser.getIntValue(buffers, (short) 381);
	}

	public static int getEnablePresenceVideoStatusFlag() {
		return MessageParser.getIntValue(buffers, (short) 331);
	}
	
}
