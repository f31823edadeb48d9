/*
 * Builds outgoing presence requests: adding and removing members, managing presence groups,
 * changing the user's own status, asking for saved notes, and changing profile info or the daily
 * message. Each method creates a UCMsg with the same routing header: route bytes 0, 3, 3, the
 * sender from UCStatus.getUserKey(context), destination -1 and process type 3. Only the message
 * type byte and the parameters differ between methods. Parameters are added by numeric id, compose
 * writes the message into the caller's ByteBuffer, and the method returns the byte count that
 * compose reported. One shared instance is created eagerly and holds no fields, so calls share no
 * state through it.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import com.caltenix.debug.DebugLogger;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

public class UCPresenceMsgMaker
{
	/**
	 * Log tag used by every method below.
	 */
	private final static String TAG = "UCPresenceMsgMaker";

    //
    // Instance
    // 
    private static UCPresenceMsgMaker instance = new UCPresenceMsgMaker ();

    /**
     * Returns the instance built during class initialisation, so no lazy-creation check is needed.
     */
    public static UCPresenceMsgMaker getInstance()
    {
        return instance;
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UCPresenceMsgMaker ()
    {
    	
    }

	// Member List
	public int makeAddEnaPreMemRequest(Context context, ByteBuffer byteBuffer, int memberUserKey, boolean flag) 
	{ 
		// The header matches every other method here, and msgType 19 selects this request. Keep
		// this layout when adding a new request so it routes the same way.
		UCMsg ucMsg = 
			new UCMsg ((byte) 0,								// routeTypeCh1
					(byte) 3,									// routeTypeCh2 
					(byte) 3,									// routeTypeCh3
					UCStatus.getUserKey (context),				// fromUserKey
					-1,											// toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 19									// msgType
					);

		ucMsg.addMsgParam ((short) 1794, memberUserKey);
		// The boolean is sent as a byte rather than 0/1: true becomes 2 and false becomes 1.
		ucMsg.addMsgParam ((short) 869, (byte) (flag? 2: 1));
		
		// compose returns a short, and the int return value is that short widened. A negative or
		// overflowed size would pass straight through to the caller.
		short msgSize = ucMsg.compose (byteBuffer);
		// byteBuffer.array() only works on a heap buffer with a backing array; on a direct or
		// read-only buffer it throws instead of logging.
		DebugLogger$Log.i (TAG, "makeAddEnaPreMemRequest(peerKey:" + memberUserKey + ")" +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}

	public int makeAddEnaPreMemsRequest(Context context, ByteBuffer byteBuffer, int [] peerKeys) 
	{ 
		// The whole array is sent, and a null array throws here before any message is built.
		int peerKeysCount = peerKeys.length;
		UCMsg ucMsg = 
			new UCMsg ((byte) 0,								// routeTypeCh1
					(byte) 3,									// routeTypeCh2 
					(byte) 3,									// routeTypeCh3
					UCStatus.getUserKey (context),				// fromUserKey
					-1,											// toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 21									// msgType
					);

		// A list parameter: the array goes in with an explicit element count, here the full
		// length.
		ucMsg.addMsgParam ((short) -30970, peerKeys, peerKeysCount);
		
		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger$Log.i (TAG, "makeAddEnaPreMemsRequest(peerKeysCount:" + peerKeysCount + ")" +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}

	public int makeDelDisPreMemRequest(Context context, ByteBuffer byteBuffer, int memberUserKey) 
	{ 
		UCMsg ucMsg = 
			new UCMsg ((byte) 0,
					(byte) 3,									// routeTypeCh2 
					(byte) 3,									// routeTypeCh3
					UCStatus.getUserKey (context),				// fromUserKey
					-1,											// toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 23									// msgType
					);

		// Only the member key is sent; unlike the add request there is no flag parameter.
		ucMsg.addMsgParam ((short) 1794, memberUserKey);
		
		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger$Log.i (TAG, "makeDelDisPreMemRequest(peerKey:" + memberUserKey + ")" +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}

	/**
	 * The caller passes the count separately, so only the first peerKeysCount keys are meant to be
	 * sent, not necessarily the whole array.
	 */
	public int makePreMemsDelDisReq(Context context, ByteBuffer byteBuffer, int[] peerKeys,int peerKeysCount)
	{ 
		UCMsg ucMsg = 
			new UCMsg ((byte) 0,
					(byte) 3,									// routeTypeCh2 
					(byte) 3,									// routeTypeCh3
					UCStatus.getUserKey (context),				// fromUserKey
					-1,											// toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 25									// msgType
					);

		ucMsg.addMsgParam ((short) -30970, peerKeys, peerKeysCount);
		
		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger$Log.i (TAG, "makePreMemsDelDisReq");
		
		return msgSize;
	}		

	public int makePreGrpMemMovRequest(Context context, ByteBuffer byteBuffer, int memberUserKey, int groupKey)
	{ 
		UCMsg ucMsg =
			new UCMsg ((byte) 0,
					(byte) 3,									// routeTypeCh2 
					(byte) 3,									// routeTypeCh3
					UCStatus.getUserKey (context),				// fromUserKey
					-1,										    // toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 39									// msgType
					);

		ucMsg.addMsgParam((short) 1794, memberUserKey);
		// The group key uses the same parameter id as in the group add/delete and rename requests.
		ucMsg.addMsgParam((short) -30967, groupKey);

		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger.LogUtil.info(TAG, "makePreGrpMemMovRequest(memKey:" + memberUserKey + ", grpKey:" + groupKey + ")" +
				"Message: " + ucMsg.byteArrayToHex (byteBuffer.array(),msgSize));

		return msgSize;
	}

	public int makePreGroupAddDelReq(Context context, ByteBuffer byteBuffer, int requestType, int groupKey, String groupName, Charset charset) 
	{
		UCMsg ucMsg = 
				new UCMsg ((byte)0, // routeTypeCh1
				(byte)3, // routeTypeCh2
				(byte)3, // routeTypeCh3
				UCStatus.getUserKey(context), // fromUserKey
				-1, // toUserKey (-1)
				(byte)3, // processTypeCh1
				(byte)35 // msgType
		);
		
		// requestType is narrowed to a byte, so only its low 8 bits survive; for example, 257
		// would be sent as 1.
		ucMsg.addMsgParam ((short)773, (byte)requestType );
		ucMsg.addMsgParam ((short)-30967, groupKey);
		// The group name is encoded with the caller's charset, so the server and client must agree
		// on that charset.
		ucMsg.addMsgParam ((short)3405, groupName, charset);
		
		short msgSize = ucMsg.compose(byteBuffer);

		DebugLogger$Log.i (TAG, "makePreGroupAddDelReq");

		return msgSize;
	}

	public int makePreGroupNameChangeReq(Context context, ByteBuffer byteBuffer, int groupKey, String groupName, Charset charset)
	{
		UCMsg ucMsg =
			new UCMsg ((byte)0, // routeTypeCh1
				(byte)3, // routeTypeCh2
				(byte)3, // routeTypeCh3
				UCStatus.getUserKey(context), // fromUserKey
				-1, // toUserKey (-1)
				(byte)3, // processTypeCh1
				(byte)37 // msgType
				);


		ucMsg.addMsgParam ((short)-30967, groupKey);
		ucMsg.addMsgParam ((short)3405, groupName, charset);

		short msgSize = ucMsg.compose(byteBuffer);

		DebugLogger$Log.i (TAG, "makePreGroupNameChangeReq");
		return msgSize;
	}


	// Change My Presence
	public int makeMyPresenceChangeRequest(Context context, ByteBuffer byteBuffer, int imStatus , int phoneStatus,
				int videoStatus, boolean bForward)
	{
		UCMsg ucMsg = 
				new UCMsg ((byte) 0,
							(byte) 3,						// routeTypeCh2
							(byte) 3,						// routeTypeCh3
							UCStatus.getUserKey(context),	// fromUserKey
							-1, 							// toUserKey (-1)
							(byte) 3,						// processTypeCh1
							(byte) 6						// msgType
							);

		// All three statuses are narrowed to bytes, so values outside -128..127 wrap around.
		ucMsg.addMsgParam ((short) 774,(byte) imStatus);
		ucMsg.addMsgParam ((short) 805, (byte) phoneStatus);
		ucMsg.addMsgParam ((short) 1055, (byte)videoStatus);

		// The boolean becomes a one-byte parameter: 0x01 when true, 0x00 when false.
		if(bForward)
			ucMsg.addMsgParam ((short) 323, (byte)0x01);
		else
			ucMsg.addMsgParam ((short) 323, (byte)0x00);

			
		short msgSize = ucMsg.compose(byteBuffer);
		DebugLogger$Log.i (TAG, "makeMyPresenceChangeRequest " +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}
	
	// Saved Note Request
	public int makeSavedNoteRequest(Context context, ByteBuffer byteBuffer)
	{
		// A request with a header only: msgType 4 and no parameters.
		UCMsg ucMsg = 
				new UCMsg ((byte) 0,
							(byte) 3,
							(byte) 3,
							UCStatus.getUserKey (context),
							-1,
							(byte) 3,
							(byte) 4
							);
			
			
		short msgSize = ucMsg.compose(byteBuffer);
		DebugLogger$Log.i (TAG, "makeSavedNoteRequest " +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}
	
	public int makeSavedNoteCountRequest(Context context, ByteBuffer byteBuffer)
	{
		// Same header-only form as the saved note request, with msgType 14.
		UCMsg ucMsg = 
				new UCMsg ((byte) 0,
							(byte) 3,
							(byte) 3,
							UCStatus.getUserKey (context),
							-1,
							(byte) 3,
							(byte) 14
							);
			
			
		short msgSize = ucMsg.compose(byteBuffer);
		DebugLogger$Log.i (TAG, "makeSavedNoteCountRequest " +
				"Message: " + ucMsg.byteArrayToHex(byteBuffer.array(),msgSize));
		
		return msgSize;
	}

	// MY_INFO_CHANGE_REQ
	public int makeMyInfoChangeReq (Context context, ByteBuffer byteBuffer, int nInfoIndex, String strInfoStirng, int nOnOff)
	{
		// Read only for the log line; the header calls getUserKey again instead of using this
		// value.
		int ownKey = UCStatus.getUserKey (context);

		UCMsg ucMsg = 
			new UCMsg ((byte) 0,
					(byte) 3,								// routeTypeCh2
					(byte) 3,								// routeTypeCh3
					UCStatus.getUserKey (context),			// fromUserKey
					-1,									    // toUserKey (-1)
					(byte) 3,								// processTypeCh1
					(byte) 29								// msgType
				 );

		// The index is scaled before sending; for example, nInfoIndex 3 is sent as 300.
		ucMsg.addMsgParam ((short) 1112, nInfoIndex * 100);
		// Unlike the map-based overload, the string is added without a charset argument.
		ucMsg.addMsgParam ((short) 3423, strInfoStirng);
		ucMsg.addMsgParam ((short) 328, nOnOff);

		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger$Log.i (TAG, "makeMyInfoChangeReq(ownKey:" + ownKey + ")");

		return msgSize;
	}

	/**
	 * Builds the same msgType 29 request from a map. Each parameter is included only when its id
	 * has a value in the map, so one call can change any subset of fields.
	 */
	public int makeMyInfoChangeReq(Context context, ByteBuffer byteBuffer, java.util.HashMap infoMap, Charset charset)
	{
		HashMap map = infoMap;
		int ownKey = UCStatus.getUserKey (context);

		UCMsg ucMsg = 
			new UCMsg ((byte) 0,
					(byte) 3,								// routeTypeCh2
					(byte) 3,								// routeTypeCh3
					UCStatus.getUserKey (context),			// fromUserKey
					-1,									    // toUserKey (-1)
					(byte) 3,								// processTypeCh1
					(byte) 29								// msgType
				 );

        // Only the entries present in the map are added, keyed by parameter id
        Object value = null;

        // map.get((short) 3330) autoboxes to Short, so entries must be keyed by Short; an Integer
        // key 3330 is not found. Each non-null value must be a String, or the cast throws
        // ClassCastException.
        value = map.get((short) 3330);
        if(value != null)
            ucMsg.addMsgParam((short) 3330, (String)(value), charset);

        value = map.get((short) 3333);
        if(value != null)
            ucMsg.addMsgParam((short) 3333, (String)(value), charset);

        value = map.get((short) 3335);
        if(value != null)
            ucMsg.addMsgParam((short) 3335, (String)(value), charset);

        value = map.get((short) 3336);
        if(value != null)
            ucMsg.addMsgParam((short) 3336, (String)(value), charset);

        value = map.get((short) 3366);
        if(value != null)
            ucMsg.addMsgParam((short) 3366, (String)(value), charset);

        value = map.get((short) 3367);
        if(value != null)
            ucMsg.addMsgParam((short) 3367, (String)(value), charset);

        value = map.get((short) 3369);
        if(value != null)
            ucMsg.addMsgParam((short) 3369, (String)(value), charset);

        value = map.get((short) 3337);
        if(value != null)
            ucMsg.addMsgParam((short) 3337, (String)(value), charset);

        value = map.get((short) 3338);
        if(value != null)
            ucMsg.addMsgParam((short) 3338, (String)(value), charset);

        value = map.get((short) 3339);
        if(value != null)
            ucMsg.addMsgParam((short) 3339, (String)(value), charset);

        value = map.get((short) 3370);
        if(value != null)
            ucMsg.addMsgParam((short) 3370, (String)(value), charset);

        value = map.get((short) 3371);
        if(value != null)
            ucMsg.addMsgParam((short) 3371, (String)(value), charset);

        value = map.get((short) 3340);
        if(value != null)
            ucMsg.addMsgParam((short) 3340, (String)(value), charset);

		// An empty map still composes a valid request with the header only.
		short msgSize = ucMsg.compose (byteBuffer);
		DebugLogger$Log.i (TAG, "makeMyInfoChangeReq(ownKey:" + ownKey + ")");

		return msgSize;
	}

	// TODAY MESSAGE CHANGE REQ
	public int makeTodayMessageChangeReq (Context context, ByteBuffer byteBuffer, String strMessage, Charset charset)
	{
		// This method reuses ownKey in the header instead of calling getUserKey a second time.
		int ownKey = UCStatus.getUserKey (context);

		UCMsg ucMsg =
			new UCMsg ((byte) 0,
					(byte) 3,									// routeTypeCh2
					(byte) 3,									// routeTypeCh3
					ownKey,										// fromUserKey
					-1,											// toUserKey (-1)
					(byte) 3,									// processTypeCh1
					(byte) 31									// msgType
				 );

		ucMsg.addMsgParam ((short) 3414, strMessage, charset);

		short msgSize = ucMsg.compose (byteBuffer);
		// The message text itself is written to the log, not the hex dump.
		DebugLogger$Log.i (TAG, "makeTodayMessageChangeReq(ownKey:" + ownKey + ")" + "Message: " + strMessage );

		return msgSize;
	}
}
