/*
 * Stand-in server: the PBX frame as UcPbxMsgComposer writes it and UcPbxMsgParser reads it.
 * Header (12 bytes, big-endian): call id (4), mfc (1), sfc (1), reserved 0xFFFF (2), segment
 * number and segment count (1 + 1), body length (2); then the field block.
 */
package standin.server;

import java.nio.ByteBuffer;

final class PbxFrame {
    static final int HEADER_SIZE = 12;

    int callId;
    int mfc;
    int sfc;
    int segment = 1;
    int segments = 1;
    Fields fields = new Fields();
    /** When set, the body as it is (fields in a given order, repeated ids), instead of fields. */
    byte[] raw;

    PbxFrame() {
    }

    PbxFrame(int mfc, int sfc) {
        this.mfc = mfc;
        this.sfc = sfc;
    }

    static int bodyLength(byte[] header) {
        return ((header[10] & 0xFF) << 8) | (header[11] & 0xFF);
    }

    static PbxFrame parse(byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        PbxFrame result = new PbxFrame();
        result.callId = in.getInt();
        result.mfc = in.get() & 0xFF;
        result.sfc = in.get() & 0xFF;
        in.getShort();
        result.segment = in.get() & 0xFF;
        result.segments = in.get() & 0xFF;
        int length = in.getShort() & 0xFFFF;
        ByteBuffer body = ByteBuffer.wrap(frame, HEADER_SIZE, Math.min(length, frame.length - HEADER_SIZE)).slice();
        result.fields = Fields.read(body);
        return result;
    }

    byte[] encode() {
        int bodyLength = raw != null ? raw.length : fields.encodedSize();
        ByteBuffer out = ByteBuffer.allocate(HEADER_SIZE + bodyLength);
        out.putInt(callId);
        out.put((byte) mfc);
        out.put((byte) sfc);
        out.putShort((short) 0xFFFF);
        out.put((byte) segment);
        out.put((byte) segments);
        out.putShort((short) bodyLength);
        if (raw != null) {
            out.put(raw);
        } else {
            fields.writeTo(out);
        }
        return out.array();
    }

    @Override
    public String toString() {
        return "PBX " + mfc + "/" + sfc + " " + fields;
    }
}
