/*
 * Splits a block that starts with a four-byte total length, followed by fields made of a one-byte
 * code, a two-byte length and the value, into a map from code to a buffer holding the value. The
 * total length is only logged. Parsing runs to the end of the copied message and stops at the
 * first truncated field, keeping the fields before it.
 */
package com.caltenix.ipkts;

import android.annotation.SuppressLint;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import com.caltenix.debug.DebugLogger.LogUtil;

public class LengthCommonMsgParser {
	
	private static final String TAG = "Ipkts2LengthCommonMsgParser";
	
    @SuppressLint("UseSparseArrays")
    protected static HashMap<Byte, ByteBuffer> parseParams(byte message [], int uiParamSize)
    {
		HashMap<Byte, ByteBuffer> mapResult = new HashMap<Byte, ByteBuffer>();
    	
    	if (message == null)
    	{
    		LogUtil.error(TAG, "@parseIPKTSParam : invalid input parameters!!");
    		return mapResult;
    	}

        /*********************************
         * total size to be delivered = sizeof(length) + sizeof(hashmap)
         *                            =      4        +        length
         *
         * field(1byte) + length(2byte) + value(length)
         *
         *********************************/

        ByteBuffer iBuffer = ByteBuffer.allocate(uiParamSize);
        // A message longer than uiParamSize makes put throw an uncaught BufferOverflowException;
        // after flip, the limit equals the message length.
        iBuffer.put(message);
        iBuffer.flip();
        
		// This read is outside the try blocks, so a message under four bytes throws
		// BufferUnderflowException to the caller.
		int iParamTotalLength = iBuffer.getInt();
        
        short shTmpValueLen = 0;
        Byte cTmpField = 0;

		while(iBuffer.position() != iBuffer.limit())
		{
            try {
                cTmpField = iBuffer.get();
                try {
                    // getShort is signed and big-endian: the bytes 0x00 0x03 give length 3.
                    // Lengths of 0x8000 and above read as negative, match neither branch, store
                    // nothing, and reading continues right after the length bytes.
                    shTmpValueLen = iBuffer.getShort();

                    if( shTmpValueLen > 0 )
                    {
                        byte [] field_value = new byte[shTmpValueLen];

                        iBuffer.get(field_value, 0, shTmpValueLen);

                        ByteBuffer tBuffer = ByteBuffer.allocate(shTmpValueLen);
                        tBuffer.put(field_value);
                        tBuffer.flip();
                        mapResult.put(cTmpField, tBuffer);
                    }

                    else if( shTmpValueLen == 0 )
                    {
                        // A zero length still stores an entry with an empty buffer, so the key is
                        // present but has no bytes.
                        int iTmpValueLen = "".getBytes().length;
                        byte [] field_value = "".getBytes();
                        ByteBuffer tBuffer = ByteBuffer.allocate(iTmpValueLen);
                        tBuffer.put(field_value);
                        tBuffer.flip();
                        mapResult.put(cTmpField, tBuffer);
                    }

                } catch (BufferUnderflowException be) {
                    be.printStackTrace();
                    break;
                }
            }catch(BufferUnderflowException be) {
                be.printStackTrace();
                break;
            }
		}

        iBuffer.rewind();

		LogUtil.debug(TAG, "@parseIPKTSParam : first ["+ iParamTotalLength + "]");

    	
		return mapResult;
    }
}
