/*
 * Collects a PBX message as two header bytes, mfc and sfc, plus a body of parameters keyed by
 * short, each stored as a ready-to-read ByteBuffer. Every put method encodes its value and passes
 * it to putBuffer, which keeps params and the sorted paramKeys in step. UcPbxMsgComposer walks
 * those keys to write the body, and UcPbxMsgParser fills both collections and the other header
 * fields. getParams and getParamKeys return the live collections, so callers share and can change
 * them.
 */
package com.caltenix.uc.pbx;

import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.TreeSet;

public class UcPbxMessage {

	private short reserved;
	private byte continueFlag;
	private byte continueFlagTwo;
	private short totalLength;
	
	

	/**
	 * Maps each parameter key to its encoded value; a later put with the same key replaces the
	 * earlier buffer.
	 */
	private HashMap<Short,ByteBuffer> params = new HashMap<Short, ByteBuffer>();
	/**
	 * Keeps keys in ascending signed order, so key (short) 0x8000 sorts before 0x0001 when the
	 * body is written.
	 */
	private TreeSet<Short> paramKeys = new TreeSet<Short>();
	private byte mfc;
	private byte sfc;
	
	public UcPbxMessage(){
		
	}
	public UcPbxMessage(byte f, byte s){
		mfc = f;
		sfc = s;
	}
	
	void putByte(short key,byte value){
		 ByteBuffer buffer = ByteBuffer.allocate(1);
		 buffer.put(value);
		 buffer.flip();
		 putBuffer(key,buffer);
	}
	
	/**
	 * Stores the value big-endian in a 4-byte buffer flipped to position 0 and limit 4, so
	 * putInt(k, 7) holds 00 00 00 07.
	 */
	public void putInt(short key, int value){

		 ByteBuffer buffer = ByteBuffer.allocate(4);
		 buffer.putInt(value);
		 buffer.flip();
		 putBuffer(key,buffer);
	}
	
	void putLong(short key, long value){

		 ByteBuffer buffer = ByteBuffer.allocate(8);
		 buffer.putLong(value);
		 buffer.flip();
		 putBuffer(key,buffer);
	}
	
	/**
	 * A null value adds nothing; other values are encoded with the platform default charset,
	 * unlike putStringWithCharset.
	 */
	void putString(short key, String value){
		if(value==null)
			return;
		 ByteBuffer buffer = ByteBuffer.allocate(value.getBytes().length);
		 buffer.put(value.getBytes());
		 buffer.flip();
		 putBuffer(key,buffer);
		
	}
	
	void putStringWithCharset(short key, String value, Charset charset){

		 ByteBuffer buffer = ByteBuffer.allocate(value.getBytes(charset).length);
		 buffer.put(value.getBytes(charset));
		 buffer.flip();
		 putBuffer(key,buffer);
		
	}
	
	void putBuffer(short key, ByteBuffer buffer){
		params.put(key, buffer);
		paramKeys.add(key);
	}
	
	void putShort(short key, short value){
		
		 ByteBuffer buffer = ByteBuffer.allocate(2);
		 buffer.putShort(value);
		 buffer.flip();
		 putBuffer(key,buffer);
	}
	
	// Each value is written as 4 bytes taken from its zero-padded 8-digit hex form.
	public void putHexIntArray(short key,int HexAsciiValue[],int len ){
		
			ByteBuffer buffer = ByteBuffer.allocate(4*len);
			
			for(int ind =0 ;ind < len; ind++)
			{
				// For 0x1A, toHexString gives "1a", which is padded to "0000001a" and written as
				// 00 00 00 1A; negative values already have 8 digits and get no padding. len must
				// not exceed the array length.
				String tmpStr = Integer.toHexString(HexAsciiValue[ind]);
				StringBuffer tmpStrBuffer = new StringBuffer("");
				
				for (int j = 0; j < 8 - tmpStr.length() ; j++)
				{
					tmpStrBuffer.append("0");
				}
				tmpStrBuffer.append(tmpStr);
				
				buffer.put(CommonUtils.hexStringToByteArray(tmpStrBuffer.toString()));
			}
		
			buffer.flip();
			putBuffer(key,buffer);
	}
	
	
	
	
	TreeSet<Short> getParamKeys(){
		return paramKeys;
	}
	
	public HashMap<Short,ByteBuffer> getParams(){
		return params;
	}
	public byte getContinueFlag() {
		return continueFlag;
	}
	public void setContinueFlag(byte continueFlag) {
		this.continueFlag = continueFlag;
	}
	
	
	public byte getMfc() {
		return mfc;
	}
	public void setMfc(byte mfc) {
		this.mfc = mfc;
	}
	public short getReserved() {
		return reserved;
	}
	public void setReserved(short reserved) {
		this.reserved = reserved;
	}
	public byte getSfc() {
		return sfc;
	}
	public void setSfc(byte sfc) {
		this.sfc = sfc;
	}
	public byte getContinueFlagTwo() {
		return continueFlagTwo;
	}
	public void setContinueFlagTwo(byte continueFlagTwo) {
		this.continueFlagTwo = continueFlagTwo;
	}
	public short getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(short totalLength) {
		this.totalLength = totalLength;
	}

}
