/*
 * Static helpers that convert between bytes, numbers and hexadecimal text, change byte order, and
 * cut a string into fixed-size byte segments. Hex output is upper-case from most encoders and
 * lower-case from bytesToHexCompact and stringToHexChars. The parseByte, parseInt, parseLong and
 * parseShort helpers return -1 on null or bad input, while hexStringToByteArray, hexToAscii and
 * the BigInteger-based methods let NumberFormatException propagate. divideDataSize relies on
 * substringBytes to take each segment.
 */
package com.caltenix.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

@SuppressLint("UseValueOf")
public final class CommonUtils {
	
private final static String LOG_TAG = "CommonUtils";

	/**
	 * convert byte array to hexadecimal string
	 * @param data
	 * @return
	 */
	public static String bytesToHex(byte[] data) {

		if (data == null || data.length == 0)
			return null;

		byte[] hex = "0123456789ABCDEF".getBytes();
		StringBuffer sb= new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xf0 before the shift drops the sign extension of negative bytes,
			// keeping each index in 0-15: byte 0xAB gives "AB". Null or empty input returns null,
			// not "".
			sb.append((char) hex[(data[i] & 0xf0) >> 4]);
			sb.append((char) hex[data[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * convert short array to hexadecimal string
	 * Each value holds one scrambled password byte, so only its low byte is written, two digits
	 * per value: the login and password fields carry one byte per character.
	 * @param data
	 * @return
	 */
	public static String shortsToHex(short[] data) {

		if (data == null || data.length == 0)
			return null;

		byte[] hex = "0123456789ABCDEF".getBytes();
		StringBuffer sb= new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Only bits 0-7 are used, so 0x1234 gives "34".
			sb.append((char) hex[(data[i] & 0xf0) >> 4]);
			sb.append((char) hex[data[i] & 0xf]);
		}
		return sb.toString();
	}

	/** 
	 * convert byte array to lower-case hexadecimal string, two digits per byte
	 * @param data
	 * @return
	 */
	public static String bytesToHexCompact(byte[] data) {

		if (data == null || data.length == 0)
			return null;

		StringBuffer sb = new StringBuffer(data.length * 2);
		String s;

		for (int i = 0; i < data.length; i++) {
			// Prefixing "0" and keeping the last two characters pads single digits: 0x05 gives
			// "05", and 0xAB gives "0ab", then "ab".
			s = ("0" + Integer.toHexString((int) data[i] & 0xFF));
			sb.append(s.substring(s.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * convert at most given_length bytes to upper-case hexadecimal string, two digits per byte
	 * @param data
	 * @param given_length
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String bytesToHexUpper(byte[] data, int given_length) {

		if (data == null || data.length == 0)
			return null;

		StringBuffer sb = new StringBuffer(data.length * 2);
		String s;

		for (int i = 0; i < data.length ; i++) {
			// Only the first given_length bytes are converted: {0x0A, 0xFF, 0x10} with 2 gives
			// "0AFF". A given_length of 0 or less gives "", while null or empty data gives null.
			if(i< given_length){
			s = ("0" + Integer.toHexString((int) data[i] & 0xFF)
					.toUpperCase());
			sb.append(s.substring(s.length() - 2));
			}else{
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * reads little endian integers
	 * @param offset
	 * @param buffer
	 * @return
	 */
	public static int readLittleEndianInt(int offset, byte buffer[]) {
		// The byte at offset is least significant: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		// offset + 3 must lie inside the array.
		int dest = 0 | (((int) buffer[offset]) & 0x000000ff) | ((((int) buffer[offset + 1]) << 8) & 0x0000ff00)
				| ((((int) buffer[offset + 2]) << 16) & 0x00ff0000) | ((((int) buffer[offset + 3]) << 24) & 0xff000000);
		return dest;
	}

	/**
	 * Formatter treats a negative byte as unsigned here, so (byte) -1 gives "FF".
	 */
	public static String byteToHex(byte b) {

		return String.format("%02X", b);
	}

	/**
	 * BigInteger reads the bytes as signed big-endian, so leading zero bytes vanish ({0x00, 0x0A}
	 * gives "A") and a first byte of 0x80 or more adds a '-' prefix. An empty array throws
	 * NumberFormatException.
	 */
	@SuppressLint("DefaultLocale")
	public static String bytesToBigHex (byte[] b) throws NullPointerException, NumberFormatException{

		return new BigInteger(b).toString(16).toUpperCase();
	}

	/**
	 * toByteArray adds a sign byte when the top bit is set, so "FF" gives {0x00, 0xFF}.
	 */
	public static byte[] bigHexToBytes (String hex) throws NullPointerException, NumberFormatException{

		return new BigInteger(hex,16).toByteArray();
	}

	public static String hexToAscii(String hexValue)  
	{
		StringBuilder output = new StringBuilder();
		StringBuilder outputDec = new StringBuilder();

		// Steps two digits at a time and ignores a trailing odd digit: "41424" gives "AB".
		for (int i = 0; i < hexValue.length()-1; i+=2)
		{
			final int valInt = Integer.parseInt(hexValue.substring(i, i+2), 16);
			output.append((char) valInt);
			outputDec.append(valInt);
		}
		
		DebugLogger.LogUtil.debug(LOG_TAG,"Decimal : " + outputDec.toString());
		return output.toString();
	}
	
	
	
	public static String stringToHexChars(String name) {
		char[] chars = name.toCharArray();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			// Hex digits are not padded, so a char below 0x10 gives one digit while 'A' gives
			// "41".
			hex.append(Integer.toHexString((int) chars[i]));
		}
		return hex.toString();
	}
		
	/**
	 * converts to integer vector to sorted string array
	 * @param int_vector
	 * @return
	 */
	public static String[] toSortedStrings(Vector<Integer> int_vector ){
		
		Vector<String> out_string = new Vector<String>();
		Iterator<Integer> iterator = int_vector.iterator();
		String[] string_array;
		
		while(iterator.hasNext()){
			out_string.add( iterator.next().toString() );
		}
		
		string_array = out_string.toArray(new String[out_string.size()]);
		// Sorting is lexicographic on the text: {10, 9, 2} gives {"10", "2", "9"}.
		Arrays.sort(string_array);
		
		return string_array;
		
	}
	
	/**
	 * Substrings the string
	 * @param string_val
	 * @param start_index
	 * @param end_index
	 * @param charset
	 * @return
	 */
	static String substringBytes(String string_val, int start_index, int end_index, Charset charset) {
		
		byte[] string_array;
		byte[] temp_array;
		
		try {
			if( string_val == null ){
				return "";
			}
			
			string_array = string_val.getBytes(charset);
			
			// end_index is used as a byte count from start_index and is clamped to the bytes left:
			// 10 bytes, start 8 and end_index 4 copy 2. A start past the end makes the count
			// negative; that exception, like any other here, is caught and null is returned.
			if(end_index >   (string_array.length - start_index) ){
				end_index =   (string_array.length - start_index);
			}
			
			temp_array = new byte[end_index];
	
			System.arraycopy(string_array, start_index, temp_array, 0, end_index);
			
			return new String(temp_array, charset);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Divide data based on the UcPbxMsg size limit.
	 * @param whole_data
	 * @param data_segment_size
	 * @param charset
	 * @return
	 */
	public static String[] divideDataSize(String whole_data, int data_segment_size, Charset charset){

		// The segment count is total / size, plus one for any remainder, when the data exceeds a
		// segment: 10 bytes with a size of 4 gives 10 / 4 + 1 = 3, and 8 bytes give 2. Any entry
		// stays null where substringBytes returns null.
		String[] divided_data;
		String temp_data;
		
		int data_start_index = 0;
		
		DebugLogger.LogUtil.debug(LOG_TAG,"@divideDataSize : total [" + whole_data + "]");
		
		java.nio.ByteBuffer byte_buffer = java.nio.ByteBuffer.allocate(whole_data.getBytes(charset).length);
		byte_buffer.put(whole_data.getBytes(charset));
		int total_data_size = byte_buffer.limit();
		int pl_size = data_segment_size;
		int div_count = 0;
		
		// data_segment_size must be positive; 0 divides by zero whenever there is data.
		if(total_data_size > pl_size){
			div_count += (total_data_size/pl_size);
			if (total_data_size % pl_size != 0) div_count +=1;
		}else{
			div_count = 1;
		}
		
		
		DebugLogger.LogUtil.debug(LOG_TAG,"@divideDataSize : total size [" + total_data_size + "] segment count [" + div_count + "]");
		
		divided_data = new String[div_count];
		
		for(int count = 0 ; count < div_count; count++){
			
			
			DebugLogger.LogUtil.debug(LOG_TAG,"@divideDataSize : count [" + count + "] data start index [" + data_start_index + "]");
			
			temp_data = substringBytes(whole_data, data_start_index, pl_size, charset);
			
			if( temp_data != null ){
				divided_data[count] = temp_data;
				// The next segment starts after this segment's byte length re-encoded in charset.
				// An empty string yields one "" segment.
				data_start_index += divided_data[count].getBytes(charset).length;
				DebugLogger.LogUtil.debug(LOG_TAG,"@divideDataSize : segment data [" + temp_data + "]");
			}
		}
		
		return divided_data;
	}

	public static byte[] toLittleEndianBytes (String hex){

		byte[] littleEndian = new byte[4];

		DebugLogger.LogUtil.debug(LOG_TAG,"littleEndian:start");
		// Reverses the first four hex pairs: "12345678" gives {0x78, 0x56, 0x34, 0x12}. Fewer than
		// 8 digits throws StringIndexOutOfBoundsException.
		littleEndian[3] = (byte) (0xFF & Integer.parseInt(hex.substring(0, 2), 16));
		littleEndian[2] = (byte) (0xFF & Integer.parseInt(hex.substring(2, 4), 16));
		littleEndian[1] = (byte) (0xFF & Integer.parseInt(hex.substring(4, 6), 16));
		littleEndian[0] = (byte) (0xFF & Integer.parseInt(hex.substring(6, 8), 16));

		DebugLogger.LogUtil.debug(LOG_TAG,"littleEndian:"+littleEndian[0]+" "+littleEndian[1]+" "+littleEndian[2]+" "+littleEndian[3]);

		return littleEndian;

	}
	
	public static byte parseByte(String s){
		
		if(s == null){
			return -1;
		}
		
		try{
			// Parses s as hex, then parses the decimal text as a byte: "7F" gives 127, but "80"
			// (128) is out of range and returns -1, the same value returned for null or bad input.
			return Byte.parseByte( new BigInteger(s,16).toString() );
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
		return -1;
	}


	public static byte[] hexStringToBytes(String s)  
	{
		
		byte[] returnVal = null;
		try{
			// TextUtils.isEmpty covers both null and "", and both return null.
			if (TextUtils.isEmpty(s)) 
				return returnVal;

			// A trailing odd digit is ignored: "4142A" gives {0x41, 0x42}. Any non-hex pair
			// returns null.
			returnVal = new byte[s.length()/2] ;
			for(int i=0;i<returnVal.length;i++)
			{
				int a = Integer.parseInt(s.substring(i*2, (i*2)+2),16);
				returnVal[i]=(byte)a;
			}
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
			return null;
		}

		return returnVal;
	}
	
	
	public static byte[] hexStringToBytesZeroSpace(String s)  
	{
		
		byte[] returnVal = null;
		try{
			if (TextUtils.isEmpty(s)) 
				return returnVal;

			returnVal = new byte[s.length()/2] ;
			for(int i=0;i<returnVal.length;i++)
			{
				int a = Integer.parseInt(s.substring(i*2, (i*2)+2),16);
				returnVal[i]=(byte)a;
				// Decoded 0x20 bytes become 0x00: "412041" gives {0x41, 0x00, 0x41}.
				if(returnVal[i]== 0x20)
					returnVal[i] = 0x00;
			}
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
			return null;
		}

		return returnVal;
	}

	public static byte[] hexStringToByteArray(String s2)
	{
		byte[] ret = null;
		
		// Unlike hexStringToBytes, "" gives an empty array, and a bad digit throws
		// NumberFormatException.
		if(s2!=null)
		{
		
			int s2Len = s2.length()/2;
			ret = new byte[s2Len];
			for (int i = 0; i < s2Len; i++)
			{
				int start = i * 2;
				ret[i] = (byte) Integer.parseInt(s2.substring(start, start + 2), 16);
			}
		}
		return ret;
	}
	
	public static int parseInt(String s){
		
		if(s == null){
			return -1;
		}
		
		try{
			// Uses the same scheme as parseByte: "FFFFFFFF" exceeds int range and returns -1.
			return Integer.parseInt( new BigInteger(s,16).toString() );
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
		return -1;
	}
	
	
	public static long parseLong(String s){
		
		if(s == null){
			return -1;
		}
		
		try{
			return Long.parseLong( new BigInteger(s,16).toString() );
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
		return -1;
	}
	
	public static short parseShort(String s){
		
		if(s == null){
			return -1;
		}
		
		try{
			// "7FFF" gives 32767; "8000" and above return -1.
			return Short.parseShort( new BigInteger(s,16).toString() );
		} catch (NumberFormatException e){
			e.printStackTrace();
		}
		return -1;
	}

	public static String formatInt(int value){
		// Negative ints print as two's complement: -1 gives "FFFFFFFF".
		return String.format("%08X", value);
	}
	
	public static String formatShort(short value){
		return String.format("%04X", value);
	}
	
	public static int swapIntBytes(int value){
		// Swaps the bytes within each half and then the halves: 0x11223344 becomes 0x44332211.
		// Masking the low half stops sign extension from a negative swapped short.
		return (swapShortBytes((short)value)<<16) | (swapShortBytes((short)(value>>16))&0xFFFF);
		
	}
	
	static short swapShortBytes(short value){
		// The 0x00FF mask drops sign extension from the right shift, and the short cast drops the
		// shifted-out high bits: 0x1234 gives 0x3412.
		return (short)((value>>8)&0x00FF | (value<<8));
	}
}
