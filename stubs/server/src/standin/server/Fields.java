/*
 * Stand-in for the PBX / UC server side of the project's wire formats (not part of the Android
 * build). Field block shared by both formats: id (2), length (2), value, ids ascending as signed
 * shorts (UcPbxMsgComposer / MessageEncoder write them that way).
 */
package standin.server;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

final class Fields {
    /** The app reads strings with its UCS charset (non-UTF mode); the stand-in keeps to ASCII-safe UTF-8. */
    static final Charset CHARSET = StandardCharsets.UTF_8;

    final TreeMap<Short, byte[]> values = new TreeMap<>();

    Fields putByte(int id, int value) {
        values.put((short) id, new byte[] { (byte) value });
        return this;
    }

    Fields putShort(int id, int value) {
        values.put((short) id, ByteBuffer.allocate(2).putShort((short) value).array());
        return this;
    }

    Fields putInt(int id, int value) {
        values.put((short) id, ByteBuffer.allocate(4).putInt(value).array());
        return this;
    }

    Fields putLong(int id, long value) {
        values.put((short) id, ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

    /** 1, 2, 4 or 8 byte big-endian value; -1 when absent (as MessageParser.getLongValue). */
    long longValue(int id) {
        byte[] value = values.get((short) id);
        if (value != null && value.length == 8) {
            return ByteBuffer.wrap(value).getLong();
        }
        return integer(id);
    }

    Fields putString(int id, String value) {
        if (value != null) {
            values.put((short) id, value.getBytes(CHARSET));
        }
        return this;
    }

    boolean has(int id) {
        return values.containsKey((short) id);
    }

    byte[] bytes(int id) {
        return values.get((short) id);
    }

    String string(int id) {
        byte[] value = values.get((short) id);
        return value == null ? null : new String(value, CHARSET).trim();
    }

    /** 1, 2 or 4 byte big-endian value, sign-extended; -1 when absent (as MessageParser.getIntValue). */
    int integer(int id) {
        byte[] value = values.get((short) id);
        if (value == null) {
            return -1;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value);
        switch (value.length) {
        case 1:
            return buffer.get();
        case 2:
            return buffer.getShort();
        case 4:
            return buffer.getInt();
        default:
            return -1;
        }
    }

    int encodedSize() {
        int size = 0;
        for (byte[] value : values.values()) {
            size += 4 + value.length;
        }
        return size;
    }

    void writeTo(ByteBuffer out) {
        for (Map.Entry<Short, byte[]> entry : values.entrySet()) {
            out.putShort(entry.getKey());
            out.putShort((short) entry.getValue().length);
            out.put(entry.getValue());
        }
    }

    /** Reads fields until the buffer ends or the 0xFFFF end marker. */
    static Fields read(ByteBuffer in) {
        Fields fields = new Fields();
        while (in.remaining() >= 2) {
            short id = in.getShort();
            if (id == -1 || in.remaining() < 2) {
                break;
            }
            int length = in.getShort();
            if (length < 0 || length > in.remaining()) {
                break;
            }
            byte[] value = new byte[length];
            in.get(value);
            fields.values.put(id, value);
        }
        return fields;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<Short, byte[]> entry : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue().length).append('b');
        }
        return sb.append('}').toString();
    }
}
