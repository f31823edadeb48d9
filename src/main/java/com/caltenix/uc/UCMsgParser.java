/*
 * Reads typed values from a map of message parameters, where each value is a ByteBuffer stored
 * under a short type code. Each getter rewinds the stored buffer and then reads it as raw bytes,
 * hex, a signed integer sized by the buffer limit, or text in a charset chosen by CharsetUtils.
 * When the map, key or size does not fit, the getters return null or -1. Numeric reads go through
 * duplicates, so the stored buffer stays at position zero.
 */
package com.caltenix.uc;

import android.content.Context;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class UCMsgParser {

    private static final String TAG = "UCMsgParser";

    /**
     * The short type is boxed to Short for the lookup, so the map must be keyed by Short objects.
     * The result is the buffer's whole backing array, which array() shares rather than copies,
     * regardless of position or limit.
     */
    public static byte[] getByteArrayValue(HashMap params, short type) {
        if (params != null) {
            ByteBuffer buffer = (ByteBuffer) params.get(type);
            if (buffer != null) {
                buffer.rewind();
                return buffer.duplicate().array();
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getByteArrayValue : params is null");
        }

        return null;
    }

    public static String getHexValue(HashMap params, short type) {
        if (params != null) {
            ByteBuffer buffer = (ByteBuffer) params.get(type);
            if (buffer != null) {
                buffer.rewind();
                // The hex covers the entire backing array, not just the bytes up to the limit.
                return CommonUtils.byteArrayToHex(buffer.array());
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getHexValue : params is null");
        }

        return null;
    }

    public static int getIntValue(HashMap params, short type) {
        if (params != null) {
            ByteBuffer buffer = (ByteBuffer) params.get(type);
            if (buffer != null) {
                buffer.rewind();
                // After the rewind, the limit is the field length, and that length picks the width
                // of the read.
                final int size = buffer.limit();

                // the field length decides how the value is read
                switch (size) {
                    case 1:
                        // The byte is sign-extended, so a single byte 0x80 yields -128.
                        return (int) buffer.duplicate().get();
                    case 2:
                        return buffer.duplicate().getShort();
                    case 4:
                        return buffer.duplicate().getInt();
                    default:
                        break;
                }
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getIntValue : params is null");
        }

        // -1 is returned for a null map, a missing key, or any length other than 1, 2 or 4.
        return -1;
    }

    public static long getLongValue(HashMap params, short type) {
        if (params != null) {
            ByteBuffer buffer = (ByteBuffer) params.get(type);
            if (buffer != null) {
                buffer.rewind();
                final int size = buffer.limit();

                switch (size) {
                    case 1:
                        return (long) buffer.duplicate().get();
                    case 2:
                        return (long) buffer.duplicate().getShort();
                    case 4:
                        return (long) buffer.duplicate().getInt();
                    case 8:
                        // Only the long getter accepts 8-byte fields; the int getter returns -1
                        // for them.
                        return (long) buffer.duplicate().getLong();
                    default:
                        break;
                }
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getLongValue : params is null");
        }

        return -1L;
    }

    public static String getStringValue(Context context, boolean hasWebConfig, HashMap params,
            short type) {
        String res = null;
        if (context != null) {
            if (params != null) {
                ByteBuffer buffer = (ByteBuffer) params.get(type);
                if (buffer != null) {
                    try {
                        // The charset depends on hasWebConfig, so the same bytes can decode
                        // differently depending on that flag.
                        String charset = CharsetUtils.getUCSAvailableCharset(context,
                                hasWebConfig);
                        buffer.rewind();
                        res = new String(buffer.array(), charset);
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset leaves res null, and the method returns null.
                        e.printStackTrace();
                    }
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@getStringValue : params is null");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getStringValue : context is null");
        }

        // Surrounding whitespace is trimmed, and any failure path returns null.
        return res != null ? res.trim() : null;
    }
}
