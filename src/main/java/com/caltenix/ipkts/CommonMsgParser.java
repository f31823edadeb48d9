/*
 * Splits a parameter block of one-byte field codes and one-byte lengths into a map from field code
 * to a buffer holding that field's value. parseParams reads fields from the first byte, while
 * parseParamsWithCmd first consumes a one-byte command and a two-byte length, which are only
 * logged. Both copy the message into a buffer, stop at the end of the message or at the first
 * truncated field, and return whatever was parsed so far. A later field with the same code
 * replaces the earlier entry.
 */
package com.caltenix.ipkts;

import android.annotation.SuppressLint;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import com.caltenix.debug.DebugLogger.LogUtil;

public class CommonMsgParser {

    private static final String TAG = "IpktsCommonMsgParser";

    protected static HashMap<Byte, ByteBuffer> parseParams(byte message[], int uiParamSize) {
        LogUtil.debug(TAG, "@parseIPKTSParam : uiParamSize=" + uiParamSize);

        HashMap<Byte, ByteBuffer> mapResult = new HashMap<Byte, ByteBuffer>();

        if (message == null)
        {
            LogUtil.error(TAG, "@parseIPKTSParam : invalid input parameters!!");
            return mapResult;
        }

        mapResult.clear();

        /*********************************
         * field(1byte) + length(1byte) + value(length)
         *
         * field 0x7f wraps one nested field(1byte) + length(1byte) + value(length)
         *
         *********************************/

        ByteBuffer iBuffer = ByteBuffer.allocate(uiParamSize);
        // put throws an uncaught BufferOverflowException when the message is longer than
        // uiParamSize. flip then sets the limit to the message length, so any spare capacity is
        // never parsed.
        iBuffer.put(message);
        iBuffer.flip();

        LogUtil.debug(TAG, "@parseIPKTSParam : position=" + iBuffer.position() + ", limit=" + iBuffer.limit());

        short shTmpValueLen = 0;
        byte cTmpField = 0;
        byte[] field_value;
        ByteBuffer tBuffer;

        while (iBuffer.position() != iBuffer.limit())
        {
            try
            {
                cTmpField = iBuffer.get();

                try
                {
                    // Masking with 0xFF reads the length as unsigned, giving 0 to 255. For
                    // example, the bytes 0x05 0x02 0xAB 0xCD store key 0x05 with a 2-byte value.
                    shTmpValueLen = (short) (iBuffer.get() & 0xFF);

                    if (shTmpValueLen > 0)
                    {
                        switch (cTmpField) {
                            // A 0x7f field with a non-zero length acts as a wrapper: its own
                            // length is not used to skip anything, and the inner code and length
                            // that follow are read and stored instead. For example, 0x7f 0x04 0x10
                            // 0x02 0x31 0x32 stores key 0x10 with 2 bytes, and 0x7f itself gets no
                            // entry.
                            case (byte)0x7f:
                                cTmpField = iBuffer.get();
                                shTmpValueLen = (short) (iBuffer.get() & 0xFF);

                                if (shTmpValueLen > 0)
                                {
                                    field_value = new byte[shTmpValueLen];

                                    // A length larger than the bytes left makes get throw
                                    // BufferUnderflowException. The catch below ends the loop and
                                    // keeps the fields already stored.
                                    iBuffer.get(field_value, 0, shTmpValueLen);

                                    // Each value gets its own flipped buffer with position 0 and
                                    // limit equal to the value length; the getParam readers take
                                    // that limit as the length.
                                    tBuffer = ByteBuffer.allocate(shTmpValueLen);
                                    tBuffer.put(field_value);
                                    tBuffer.flip();
                                    mapResult.put(cTmpField, tBuffer);
                                }
                                else
                                {
                                    int iTmpValueLen = "".getBytes().length;
                                    field_value = "".getBytes();
                                    tBuffer = ByteBuffer.allocate(iTmpValueLen);
                                    tBuffer.put(field_value);
                                    tBuffer.flip();
                                    mapResult.put(cTmpField, tBuffer);
                                }
                                break;

                            default:
                                field_value = new byte[shTmpValueLen];

                                iBuffer.get(field_value, 0, shTmpValueLen);

                                tBuffer = ByteBuffer.allocate(shTmpValueLen);
                                tBuffer.put(field_value);
                                tBuffer.flip();
                                mapResult.put(cTmpField, tBuffer);
                                break;
                        }
                    }
                    else if (shTmpValueLen == 0)
                    {
                        // A zero-length field still gets an entry holding an empty buffer, so a
                        // field that is present but empty differs from a missing key. An outer
                        // 0x7f with length 0 is stored this way under 0x7f.
                        int iTmpValueLen = "".getBytes().length;
                        field_value = "".getBytes();
                        tBuffer = ByteBuffer.allocate(iTmpValueLen);
                        tBuffer.put(field_value);
                        tBuffer.flip();
                        mapResult.put(cTmpField, tBuffer);
                    }

                }
                catch (BufferUnderflowException be)
                {
                    // Underflow from a length byte or a value ends parsing here, not the whole
                    // call; the partial map is still returned.
                    be.printStackTrace();
                    break;
                }
            }
            catch (BufferUnderflowException be)
            {
                be.printStackTrace();
                break;
            }
        }

        iBuffer.rewind();

        return mapResult;
    }

    /**
     * The command byte and the two-byte length are read outside the try blocks, so a message
     * shorter than three bytes throws BufferUnderflowException to the caller.
     */
    @SuppressLint("UseSparseArrays")
    protected static HashMap<Byte, ByteBuffer> parseParamsWithCmd(byte message[], int uiParamSize) {
        LogUtil.debug(TAG, "@parseIPKTSParamWithCmd : uiParamSize=" + uiParamSize);

        HashMap<Byte, ByteBuffer> mapResult = new HashMap<Byte, ByteBuffer>();

        if (message == null)
        {
            LogUtil.error(TAG, "@parseIPKTSParamWithCmd : invalid input parameters!!");
            return mapResult;
        }

        mapResult.clear();

        /*********************************
         * total size to be delivered = sizeof(cmd) + sizeof(length) + sizeof(hashmap)
         * =    1      +      2        +      length
         *
         * field(1byte) + length(1byte) + value(length)
         *
         *********************************/

        ByteBuffer iBuffer = ByteBuffer.allocate(uiParamSize);
        iBuffer.put(message);
        iBuffer.flip();

        LogUtil.debug(TAG, "@parseIPKTSParamWithCmd : position=" + iBuffer.position() + ", limit=" + iBuffer.limit());

        byte cmd = iBuffer.get();
        // getShort reads big-endian, the ByteBuffer default. The length is only logged and does
        // not bound the loop, which runs to the end of the message.
        short length = iBuffer.getShort();

        LogUtil.debug(TAG, "@parseIPKTSParamWithCmd : cmd=" + cmd + ", totalLength=" + length);

        short shTmpValueLen = 0;
        byte cTmpField = 0;
        byte[] field_value;
        ByteBuffer tBuffer;

        // From here, field parsing matches parseParams exactly, including the 0x7f wrapper and the
        // empty entries for zero lengths.
        while (iBuffer.position() != iBuffer.limit())
        {
            try
            {
                cTmpField = iBuffer.get();

                try
                {
                    shTmpValueLen = (short) (iBuffer.get() & 0xFF);

                    if (shTmpValueLen > 0)
                    {
                        switch (cTmpField) {
                            case (byte)0x7f:
                                cTmpField = iBuffer.get();
                                shTmpValueLen = (short) (iBuffer.get() & 0xFF);

                                if (shTmpValueLen > 0)
                                {
                                    field_value = new byte[shTmpValueLen];

                                    iBuffer.get(field_value, 0, shTmpValueLen);

                                    tBuffer = ByteBuffer.allocate(shTmpValueLen);
                                    tBuffer.put(field_value);
                                    tBuffer.flip();
                                    mapResult.put(cTmpField, tBuffer);
                                }
                                else
                                {
                                    int iTmpValueLen = "".getBytes().length;
                                    field_value = "".getBytes();
                                    tBuffer = ByteBuffer.allocate(iTmpValueLen);
                                    tBuffer.put(field_value);
                                    tBuffer.flip();
                                    mapResult.put(cTmpField, tBuffer);
                                }
                                break;

                            default:
                                field_value = new byte[shTmpValueLen];

                                iBuffer.get(field_value, 0, shTmpValueLen);

                                tBuffer = ByteBuffer.allocate(shTmpValueLen);
                                tBuffer.put(field_value);
                                tBuffer.flip();
                                mapResult.put(cTmpField, tBuffer);
                                break;
                        }
                    }
                    else if (shTmpValueLen == 0)
                    {
                        int iTmpValueLen = "".getBytes().length;
                        field_value = "".getBytes();
                        tBuffer = ByteBuffer.allocate(iTmpValueLen);
                        tBuffer.put(field_value);
                        tBuffer.flip();
                        mapResult.put(cTmpField, tBuffer);
                    }

                }
                catch (BufferUnderflowException be)
                {
                    be.printStackTrace();
                    break;
                }
            }
            catch (BufferUnderflowException be)
            {
                be.printStackTrace();
                break;
            }
        }

        iBuffer.rewind();

        return mapResult;
    }
}
