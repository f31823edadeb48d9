/*
 * Reads binary messages back into Message2 and pulls typed values out of the field map.
 * parseMessage reads a 24-byte header through parseHeader and then the field block through
 * parseFields, both from the buffer's current position in that order, and finally rewinds it. The
 * value helpers rewind the stored buffer, pick a decoding from its limit, and return null or -1
 * when the map or key is missing.
 */
package account;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;

public class MessageParser {
    private static final String TAG = "UCMsgParser";

    /**
     * Returns the backing array that the map entry also uses; for buffers built by parseFields its
     * length equals the field length. Null when params or the key is missing.
     */
    public static byte[] getByteArrayValue(HashMap<Short, ByteBuffer> params, short key) {
        byte[] result = null;

        if (params != null) {
            ByteBuffer buf = params.get(key);
            if (buf != null) {
                buf.rewind();
                result = buf.duplicate().array();
            }
        } else {
            LogUtil.error(TAG, "@getByteArrayValue : params is null");
        }

        return result;
    }

    public static String getHexValue(HashMap<Short, ByteBuffer> params, short key) {
        String result = null;

        if (params != null) {
            ByteBuffer buffer = params.get(key);

            if (buffer != null) {
                buffer.rewind();
                result = CommonUtils.bytesToHexCompact(buffer.array());
            }
        } else {
            LogUtil.error(TAG, "@getHexValue : params is null");
        }

        return result;
    }

    /**
     * Decodes by byte width as a signed big-endian value of 1, 2 or 4 bytes, e.g. FF FE gives -2.
     * Any other width, a missing key or null params yields -1, the same result as a stored -1.
     */
    public static int getIntValue(HashMap<Short, ByteBuffer> params, short key) {
        int result = -1;

        if (params != null) {
            ByteBuffer buf = params.get(key);
            LogUtil.error(TAG, "@getIntValue : buffer " + buf);

            if (buf != null) {
                buf.rewind();
                switch (buf.limit()) {
                    case 1:
                        result = buf.duplicate().get();
                        break;
                    case 2:
                        result = buf.duplicate().getShort();
                        break;
                    case 4:
                        result = buf.duplicate().getInt();
                        break;
                    default:
                        break;
                }
            }
        } else {
            LogUtil.error(TAG, "@getIntValue : params is null");
        }

        return result;
    }

    /**
     * Same width rule as getIntValue with an 8-byte case added.
     */
    public static long getLongValue(HashMap<Short, ByteBuffer> params, short key) {
        long result = (long) -1;

        if (params != null) {
            ByteBuffer buf = params.get(key);
            if (buf != null) {
                buf.rewind();
                switch (buf.limit()) {
                    case 1:
                        result = buf.duplicate().get();
                        break;
                    case 2:
                        result = buf.duplicate().getShort();
                        break;
                    case 4:
                        result = buf.duplicate().getInt();
                        break;
                    case 8:
                        result = buf.duplicate().getLong();
                        break;
                    default:
                        break;
                }
            }
        } else {
            LogUtil.error(TAG, "@getLongValue : params is null");
        }

        return result;
    }

    /**
     * Decodes the whole backing array with the charset name CharsetUtil picks for context and
     * isUtf, then trims, which strips leading and trailing characters up to space, NUL padding
     * included. Null when context, params or key is missing or the charset is unsupported.
     */
    public static String getStringValue(Context context, boolean isUtf, HashMap<Short, ByteBuffer> params, short key) {
        String result = null;

        if (context != null) {
            if (params != null) {
                ByteBuffer buf = params.get(key);
                LogUtil.error(TAG, "@getStringValue : buffer" + buf);

                if (buf != null) {
                    try {
                        buf.rewind();
                        result = new String(buf.array(), CharsetUtil.getCharsetName(context, isUtf));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtil.error(TAG, "@getStringValue : params is null");
            }
        } else {
            LogUtil.error(TAG, "@getStringValue : context is null");
        }

        if (result != null) {
            result = result.trim();
        }

        return result;
    }

    /**
     * Masks off sign extension for 1- and 2-byte fields, e.g. FF gives 255 and FF FE gives 65534;
     * other widths yield -1.
     */
    public static int getUnsignedIntValue(HashMap<Short, ByteBuffer> params, short key) {
        int result = -1;

        if (params != null) {
            ByteBuffer buf = params.get(key);
            LogUtil.error(TAG, "@getUnsignedIntValue : buffer " + buf);

            if (buf != null) {
                buf.rewind();
                switch (buf.limit()) {
                    case 1:
                        result = (short) (buf.duplicate().get() & 0xFF);
                        break;
                    case 2:
                        result = buf.duplicate().getShort() & 0xFFFF;
                        break;
                    case 4:
                        result = (int) (buf.duplicate().getInt() & 0x00000000FFFFFFFFL);
                        break;
                    default:
                        break;
                }
            }
        } else {
            LogUtil.error(TAG, "@getUnsignedIntValue : params is null");
        }

        return result;
    }

    /**
     * Header must be read before fields because both read on from the same position; rewind then
     * sets position back to 0 so the caller can read the buffer again. A null buffer is ignored.
     */
    public static void parseMessage(Message2 result, ByteBuffer in) {
        if (in != null) {
            parseHeader(result, in);
            parseFields(result, in);
            in.rewind();
        }
    }

    /**
     * Expects a 6-byte preamble (module id, vendor id, four skipped bytes), then records of a
     * 2-byte id, a 2-byte length and that many bytes, ended by id 0xFFFF. The preamble is consumed
     * even when result is null, but records are not.
     */
    private static void parseFields(Message2 result, ByteBuffer in) {
        byte mId = in.get();
        byte vId = in.get();

        in.get();
        in.get();
        in.get();
        in.get();

        if (result != null) {
            result.setModuleId(mId);
            result.setVendorId(vId);

            HashMap<Short, ByteBuffer> fields = result.getFields();
            TreeSet<Short> fieldIds = result.getFieldIds();

            // Ends at the limit if no marker appears; a truncated record raises
            // BufferUnderflowException, which stops the loop and keeps the fields read so far.
            while (in.position() != in.limit()) {
                try {
                    Short key = in.getShort();
                    // 0xFFFF read as a signed short is -1, the end marker that MessageEncoder
                    // writes.
                    if (key == -1) {
                        return;
                    } else {
                        try {
                            Short length = in.getShort();
                            // Example: 00 05 00 02 AB CD stores key 5 as a new 2-byte buffer AB
                            // CD, separate from in. A repeated key replaces the earlier value.
                            if (length > 0) {
                                byte[] bytes = new byte[length];
                                in.get(bytes, 0, length);
                                ByteBuffer value = null;
                                value = ByteBuffer.allocate(length);
                                value.put(bytes);
                                value.flip();
                                fields.put(key, value);
                            } else if (length == 0) {
                                byte[] bytes = "".getBytes();
                                ByteBuffer value = ByteBuffer.allocate(bytes.length);
                                value.put(bytes);
                                value.flip();
                                fields.put(key, value);
                            } else {
                                // A length of 0x8000 or more reads as negative; no value bytes are
                                // consumed and the id is not recorded, so the next two bytes are
                                // read as the next id.
                                continue;
                            }

                            fieldIds.add(key);
                        } catch (BufferUnderflowException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Reads 24 bytes: message id, five single bytes, three ints, a 2-byte session id and three
     * skipped bytes. All reads come before the null check, so the position advances regardless,
     * and fewer than 24 bytes raise an uncaught BufferUnderflowException.
     */
    private static void parseHeader(Message2 result, ByteBuffer in) {
        short messageId = in.getShort();
        byte protocolVersion = in.get();
        byte messageType = in.get();
        byte destinationId = in.get();
        byte subType = in.get();
        byte status = in.get();
        int sequenceNumber = in.getInt();
        int payloadSize = in.getInt();
        int nonce = in.getInt();
        short sessionId = in.getShort();
        in.get();
        in.get();
        in.get();
        if (result != null) {
            result.setMessageId(messageId);
            result.setProtocolVersion(protocolVersion);
            result.setMessageType(messageType);
            result.setDestinationId(destinationId);
            result.setSubType(subType);
            result.setStatus(status);
            result.setSequenceNumber(sequenceNumber);
            result.setPayloadSize(payloadSize);
            result.setNonce(nonce);
            result.setSessionId(sessionId);
        }
    }
}
