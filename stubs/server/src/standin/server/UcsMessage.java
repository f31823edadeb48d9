/*
 * Stand-in server: the UC server message as MessageEncoder writes it and MessageParser reads it.
 * Header (24 bytes): message id = total length (2), protocol version, message type, destination
 * id, sub type, status (1 each), sequence number (4), payload size (4), nonce (4), checksum (4),
 * reserved (1). Field block: module id, vendor id, 4 zero bytes, fields, 0xFFFF.
 */
package standin.server;

import java.nio.ByteBuffer;

final class UcsMessage {
    static final int HEADER_SIZE = 24;

    int protocolVersion;
    int messageType;
    int destinationId;
    int subType;
    int status;
    int sequenceNumber;
    int payloadSize = -1;
    int nonce;
    int checksum;
    int moduleId;
    int vendorId;
    Fields fields = new Fields();

    UcsMessage() {
    }

    UcsMessage(int moduleId, int vendorId) {
        this.moduleId = moduleId;
        this.vendorId = vendorId;
    }

    static UcsMessage parse(byte[] bytes) {
        ByteBuffer in = ByteBuffer.wrap(bytes);
        UcsMessage m = new UcsMessage();
        in.getShort();
        m.protocolVersion = in.get();
        m.messageType = in.get();
        m.destinationId = in.get();
        m.subType = in.get();
        m.status = in.get();
        m.sequenceNumber = in.getInt();
        m.payloadSize = in.getInt();
        m.nonce = in.getInt();
        m.checksum = in.getInt();
        in.get();
        m.moduleId = in.get() & 0xFF;
        m.vendorId = in.get() & 0xFF;
        in.position(in.position() + 4);
        m.fields = Fields.read(in);
        return m;
    }

    byte[] encode() {
        int total = HEADER_SIZE + 6 + fields.encodedSize() + 2;
        ByteBuffer out = ByteBuffer.allocate(total);
        out.putShort((short) total);
        out.put((byte) protocolVersion);
        out.put((byte) messageType);
        out.put((byte) destinationId);
        out.put((byte) subType);
        out.put((byte) status);
        out.putInt(sequenceNumber);
        out.putInt(payloadSize);
        out.putInt(nonce);
        out.putInt(checksum);
        out.put((byte) 0);
        out.put((byte) moduleId);
        out.put((byte) vendorId);
        out.putInt(0);
        fields.writeTo(out);
        out.putShort((short) 0xFFFF);
        return out.array();
    }

    @Override
    public String toString() {
        return "UCS " + moduleId + "/" + vendorId + " " + fields;
    }
}
