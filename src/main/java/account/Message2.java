/*
 * Holds one message: header values plus a payload of numbered fields, each stored as a ByteBuffer
 * that is read from position 0 to its limit. The put methods encode a value into a buffer of
 * exactly its size and hand it to addField, which keeps the field map and the sorted id set in
 * step. MessageEncoder writes fields in ascending id order from that set, and MessageParser fills
 * the same map and set through the getters, so the two collections must describe the same ids.
 */
package account;

import android.annotation.SuppressLint;

import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.TreeSet;

public class Message2 {
    private short messageId;
    private byte protocolVersion;
    private byte messageType;
    private byte destinationId;
    private byte subType;
    private byte status;
    private int sequenceNumber;
    private int payloadSize;

    private int nonce;
    private int checksum;
    private short sessionId;

    private byte moduleId;
    private byte vendorId;
    private byte versionMajor;
    private byte versionMinor;
    private byte priority;

    private byte reserved1;
    private byte reserved2;
    private byte reserved3;
    private byte reserved4;

    /**
     * Sorted ids that fix the order in which MessageEncoder writes fields; an id here with no
     * entry in fields is skipped by the encoder.
     */
    private TreeSet<Short> fieldIds;
    /**
     * Each buffer is flipped, so its limit is the field length that the encoder writes before the
     * bytes.
     */
    private HashMap<Short, ByteBuffer> fields;

    /**
     * Leaves every header value at zero, including nonce and protocol version.
     */
    public Message2() {
        fields = new HashMap<Short, ByteBuffer>();
        fieldIds = new TreeSet<Short>();
    }

    /**
     * Fixes protocol version and message type at 1 and draws a fresh nonce from SecureRandom;
     * message id and session id stay zero until set, and the encoder later overwrites the message
     * id.
     */
    @SuppressLint("TrulyRandom")
    public Message2(byte destinationId, byte subType, byte status, int sequenceNumber, int payloadSize, byte moduleId, byte vendorId, int checksum) {
        this.protocolVersion = (byte) 0x01;
        this.messageType = (byte) 0x01;
        this.destinationId = destinationId;
        this.subType = subType;
        this.status = status;
        this.sequenceNumber = sequenceNumber;
        this.payloadSize = payloadSize;
        this.moduleId = moduleId;
        this.vendorId = vendorId;
        this.nonce = new SecureRandom().nextInt();

        fields = new HashMap<Short, ByteBuffer>();
        fieldIds = new TreeSet<Short>();

        this.checksum = checksum;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setDestinationId(byte destinationId) {
        this.destinationId = destinationId;
    }

    public void setModuleId(byte moduleId) {
        this.moduleId = moduleId;
    }

    public void setMessageId(short messageId) {
        this.messageId = messageId;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Replaces the set by reference; the map given to setFields must hold a key for each id, since
     * the encoder looks every id up in it.
     */
    public void setFieldIds(TreeSet<Short> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public void setFields(HashMap<Short, ByteBuffer> fields) {
        this.fields = fields;
    }

    public void setPayloadSize(int payloadSize) {
        this.payloadSize = payloadSize;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public void setVendorId(byte vendorId) {
        this.vendorId = vendorId;
    }

    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }

    /**
     * Every put method allocates exactly the value's size, writes it, then flips so position is 0
     * and limit equals the size; without the flip the encoder would write the length but none of
     * the bytes.
     */
    public void putByte(short key, byte val) {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put(val);
        buffer.flip();
        addField(key, buffer);
    }

    public void putInt(short key, int val) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(val);
        buffer.flip();
        addField(key, buffer);
    }

    public void putLong(short key, long val) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(val);
        buffer.flip();
        addField(key, buffer);
    }

    /**
     * Encodes with the platform default charset, so the bytes can differ between devices;
     * putStringWithCharset fixes the encoding.
     */
    public void putString(short key, String val) {
        ByteBuffer buffer = ByteBuffer.allocate(val.getBytes().length);
        buffer.put(val.getBytes());
        buffer.flip();
        addField(key, buffer);
    }

    public void putStringWithCharset(short key, String val, Charset charSet) {
        ByteBuffer buffer = ByteBuffer.allocate(val.getBytes(charSet).length);
        buffer.put(val.getBytes(charSet));
        buffer.flip();
        addField(key, buffer);
    }

    /**
     * Overwrites any earlier value for key, while the TreeSet ignores the duplicate id, so the
     * field is still written once.
     */
    public void addField(short key, ByteBuffer value) {
        fields.put(key, value);
        fieldIds.add(key);
    }

    public void putShort(short key, short val) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort(val);
        buffer.flip();
        addField(key, buffer);
    }

    public void putBytes(short key, byte[] val) {
        ByteBuffer buffer = ByteBuffer.allocate(val.length);
        buffer.put(val);
        buffer.flip();
        addField(key, buffer);
    }

    /**
     * Only the first length entries are read, so length must not exceed val.length. Each int
     * becomes hex left-padded to eight digits, e.g. 255 gives 000000ff; negative values already
     * give eight digits. The buffer holds four bytes per entry.
     */
    public void putIntArray(short key, int[] val , int length) {
        ByteBuffer buffer = ByteBuffer.allocate(length * 4);
        for (int i = 0; i < length; i++) {
            String hex = Integer.toHexString(val[i]);
            StringBuffer sb = new StringBuffer("");
            for (int j = 0; j < 8 - hex.length(); j++) {
                sb.append("0");
            }
            sb.append(hex);
            buffer.put(CommonUtils.hexStringToByteArray(sb.toString()));
        }
        buffer.flip();
        addField(key, buffer);
    }

    public int getNonce() {
        return nonce;
    }

    public short getSessionId() {
        return sessionId;
    }

    public byte getStatus() {
        return status;
    }

    public int getChecksum() {
        return checksum;
    }

    public byte getDestinationId() {
        return destinationId;
    }

    public byte getModuleId() {
        return moduleId;
    }

    public short getMessageId() {
        return messageId;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public TreeSet<Short> getFieldIds() {
        return fieldIds;
    }

    public HashMap<Short, ByteBuffer> getFields() {
        return fields;
    }

    public int getPayloadSize() {
        return payloadSize;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public byte getSubType() {
        return subType;
    }

    public byte getVendorId() {
        return vendorId;
    }

    public byte getMessageType() {
        return messageType;
    }

    public void setNonce(int nonce) {
        this.nonce = nonce;
    }

    public void setSessionId(short sessionId) {
        this.sessionId = sessionId;
    }
}
