package account;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;

public class MessageEncoder {

    /**
     * Writes the 24-byte header and then the field block into out, flips out for reading and
     * returns the byte count. Assumes out starts at position 0 with room for both.
     */
    public static short encodeMessage(Message2 message, ByteBuffer out) {
        // Allocate a temp buffer for fields
        ByteBuffer payload = ByteBuffer.allocate(40 * 1024);

        // Write the fields to the temp buffer
        short payloadSize = writeFields(message, payload);
        // The message id carries the total length, header 24 plus payload. With no fields the
        // payload is 6 + 2 = 8 bytes, so the id is 32. Sizes over 32767 wrap negative in the
        // short.
        message.setMessageId((short) (payloadSize + 24));

        // Write fixed header to the output buffer
        writeHeader(message, out);

        // Write the payload to the output buffer
        out.put(payload);

        short totalMessageSize = (short) out.position();

        out.limit(out.position());
        out.flip();

        return totalMessageSize;
    }

    private static short writeFields(Message2 message, ByteBuffer out) {

        out.put(message.getModuleId());

        out.put(message.getVendorId());

        // 0,0,0,0
        out.put((byte) 0);
        out.put((byte) 0);
        out.put((byte) 0);
        out.put((byte) 0);

        TreeSet<Short> fieldIds = message.getFieldIds();
        HashMap<Short, ByteBuffer> fields = message.getFields();

        for (Short id : fieldIds) {
            ByteBuffer fieldValue = fields.get(id);

            if (fieldValue == null) {
                // Something really bad has happened
                continue;
            }

            out.putShort(id);

            out.putShort((short) fieldValue.limit());

            out.put(fieldValue.duplicate());
        }

        // A marker of the end of field block. 0xFFFF
        out.putShort((short) 65535);

        short size = (short) out.position();

        out.flip();

        return size;
    }

    private static void writeHeader(Message2 message, ByteBuffer out) {
        out.putShort(message.getMessageId());//메세지 아이디(2byte)
        out.put(message.getProtocolVersion());
        out.put(message.getMessageType());
        out.put(message.getDestinationId());
        out.put(message.getSubType());
        out.put(message.getStatus());
        out.putInt(message.getSequenceNumber());
        out.putInt(message.getPayloadSize());
        out.putInt(message.getNonce());
        out.putInt(message.getChecksum());
        out.put((byte) 0); // 1 reserved byte
    }
}
