/*
 * Provides a reversible message transform and a seeded password scrambler. encryptMessage
 * optionally deflates the text bytes, adds the SHA-1 digest of AES_KEY to them byte by byte, and
 * Base64-encodes the result; decryptMessage runs those steps in reverse. The password methods XOR
 * each byte with the high byte of a 16-bit running seed that a linear congruential step advances,
 * then render the results as hex.
 */
package com.caltenix.util;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;

public class CryptoUtils {
    /**
     * Constants of the linear congruential step that advances the password seed after each byte.
     */
    private final static int multiplier = 52845;
    private final static int increment = 22719;
    
    public static final String AES_KEY = "YOUR_AES_KEY";
    
    public static String decryptMessage(Context context , String encryptedMessage,boolean isDeflaterEnabled) throws IOException, NoSuchAlgorithmException, java.util.zip.DataFormatException{
        
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] input = Base64.decode(encryptedMessage, Base64.NO_WRAP);
        
        byte[] encryptedBytes = null;
        
        // AES_KEY is turned into bytes with the platform default charset on both sides, so a round
        // trip needs matching defaults as well as the same key.
        md.update(AES_KEY.getBytes());
        
        byte[] digest= md.digest();
        
        encryptedBytes = new byte[input.length];
        
        int digestLength = digest.length;
        
        // Subtracts digest byte index % 20 (SHA-1 digests are 20 bytes) with byte wraparound,
        // undoing the addition in encryptMessage: 0xF5 + 0x10 wraps to 0x05, and 0x05 - 0x10 wraps
        // back to 0xF5.
        for (int index = 0; index < input.length; index++) {
        	int execpt = index % digestLength;
            encryptedBytes[index] =(byte) (input[index] - digest[execpt]);
        }
        
        byte[] messageByte = null;
        
        // The flag must match the one used when encrypting for the original bytes to come back.
        if (isDeflaterEnabled){
            messageByte = CompressUtils.inflate(encryptedBytes);
        } else {
            messageByte = encryptedBytes;
        }
        
        // The charset CharsetUtil picks here must equal the charsetType given to encryptMessage
        // for the text to come back unchanged.
        return new String(messageByte, CharsetUtil.getCharsetName(context, true));
    }
    
    public static String encryptMessage(String message,boolean isDeflaterEnabled , Charset charsetType) throws IOException, NoSuchAlgorithmException, java.util.zip.DataFormatException{
    	
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] encryptedBytes = null;
        byte[] messageBytes;
        
        messageBytes = message.getBytes(charsetType.name());
        
        // Compression happens before masking, so the digest is added to the deflated bytes.
        if (isDeflaterEnabled) {
            messageBytes = CompressUtils.deflate(messageBytes, Deflater.BEST_SPEED);
        }
        
        md.update(AES_KEY.getBytes());
        
        byte[] digest = md.digest();
        
        encryptedBytes = new byte[messageBytes.length];
        
        int digestLength = digest.length;
        
        for (int index = 0; index < messageBytes.length; index++) {
        	int execpt = index % digestLength;
            encryptedBytes[index] = (byte) (digest[execpt] + messageBytes[index]);
        }
        
        return Base64.encodeToString((encryptedBytes), Base64.NO_WRAP);	
    }
    
    public static String encryptPassword(String text, int seed, String arg) {

		// A null text gives an empty string instead of throwing.
		if (text == null) {
			return "";
		}

		int seedValue = seed;
		byte[] data = text.getBytes();
		
		short[] tempData = new short[data.length];

		for (int i = 0; i < data.length; i++) {
			// Shift binds tighter than XOR, so this is data ^ (seed >> 8): with seed 0x1234 and
			// 'A' (0x41), 0x41 ^ 0x12 = 0x53.
			tempData[i] = (short) (data[i] ^ seedValue >> 8);
			// The product can exceed int range, but wraparound keeps the low 16 bits correct and
			// the mask keeps only those; continuing the example, (0x53 + 0x1234) * 52845 + 22719
			// masks to 0xDE3A.
			seedValue = ((tempData[i] + seedValue) * multiplier + increment) & 0xffff;
		}
		
		return CommonUtils.shortsToHex(tempData);
	}
    
    public static ByteBuffer encryptPasswordUCP(String text, int seed) {
		if (text == null) {
			// Null text gives null here, unlike the empty string from encryptPassword.
			return null;
		}
		
		int seedValue = seed;
		byte[] data = text.getBytes();
		
		short[] tempData = new short[data.length];
		for (int i = 0; i < data.length; i++) {
			tempData[i] = (short) (data[i] ^ seedValue >> 8);
			seedValue = ((tempData[i] + seedValue) * multiplier + increment) & 0xffff;
		}
		
		String hexData = CommonUtils.shortsToHex(tempData);
		
		// Same transform as encryptPassword, with the fixed prefix "FA" placed ahead of the hex
		// digits before they are converted to bytes.
		byte[] bData = CommonUtils.hexStringToBytes("FA"+hexData);
		
		ByteBuffer buffer = ByteBuffer.wrap(bData);
		
		return buffer;
	}
}
