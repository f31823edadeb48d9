package com.caltenix.util;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;

public class StringCipher {

    private static final int MULTIPLIER = 0xce6d;
    private static final int INCREMENT = 0x58bf;
    public static final String KEY_SALT = "YOUR_KEY_SALT";


	/**
	 * Basic string decryption.
	 *
	 * @param encodedString
	 *            String in Base64 encoding, created by the encryption function
	 * @param decompress
	 *            Indicator whether to use decompression
	 * @return Decrypted string
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws DataFormatException
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static String decrypt(Context appContext, final String encodedString, final boolean decompress)
			throws NoSuchAlgorithmException, IOException, DataFormatException, IllegalArgumentException,
			NullPointerException {
		final MessageDigest md = MessageDigest.getInstance("SHA1");
		final byte[] byteEncrypted = Base64.decode(encodedString, Base64.NO_WRAP);
		// Generate unique passphrase
		md.update(KEY_SALT.getBytes());
		final byte[] digestedPassPhrase = md.digest();
		final byte[] bytesDecrypted = new byte[byteEncrypted.length];
		// Decrypt input byte array
		for (int x = 0; x < byteEncrypted.length; x++) {
			bytesDecrypted[x] = (byte) (byteEncrypted[x] - digestedPassPhrase[x % digestedPassPhrase.length]);
		}
		final byte[] resultBytes;
		if (decompress) {
			resultBytes = CompressUtils.inflate(bytesDecrypted);
		} else {
			resultBytes = bytesDecrypted;
		}

        Charset currentCharset = CharsetUtil.getCharset(appContext, true);
		final String resultString = new String(resultBytes, currentCharset);
		return resultString;
	}

    /**
	 * Basic string encryption.
	 *
	 * @param message
	 *            String for encrypting
	 * @param compress
	 *            Indicator whether to use compression
	 * @param charset
	 *            Charset used to encode the message
	 * @return Result encrypted string
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws DataFormatException
	 */
	public static String encrypt(final String message, final boolean compress, Charset charset)
			throws NoSuchAlgorithmException, IOException, DataFormatException {
		final MessageDigest md = MessageDigest.getInstance("SHA1");
		byte[] raw = message.getBytes(charset.name());
		if (compress) {
			raw = CompressUtils.deflate(raw, Deflater.BEST_SPEED);
		}
		// Generate unique passphrase
		md.update(KEY_SALT.getBytes());
		final byte[] digestedPassPhrase = md.digest();
		final byte[] bytesDecrypted = new byte[raw.length];
		// Encrypt input byte array
		for (int x = 0; x < raw.length; x++) {
			bytesDecrypted[x] = (byte) (raw[x] + digestedPassPhrase[x % digestedPassPhrase.length]);
		}
		final String resultString = Base64.encodeToString(bytesDecrypted, Base64.NO_WRAP);
		return resultString;
	}

    /**
     * Simple "encryption" function, which returns encrytion in a hex form
     */
    public static String scrambleToHex(String string, int key, String encoding) {
        if (string == null) {
            return "";
        }

        byte[] in = string.getBytes();
        byte curr;
        short[] out = new short[in.length];
        for (int ind = 0; ind < in.length; ind++) {
            curr = in[ind];
            out[ind] = (short) (curr ^ (key >> 8));
            key = (((out[ind] + key) & 0xffff) * MULTIPLIER + INCREMENT) & 0xffff;
        }
        return CommonUtils.shortsToHex(out);
    }

    /**
     * Simple "encryption" function, which returns encrytion in a byte buffer form
     */
    public static ByteBuffer scrambleToBuffer(String string, int key) {
        if (string == null) {
            return null;
        }

        byte[] in = string.getBytes();
        byte curr;
        short[] out = new short[in.length];
        for (int ind = 0; ind < in.length; ind++) {
            curr = in[ind];
            out[ind] = (short) (curr ^ (key >> 8));
            key = (((out[ind] + key) & 0xffff) * MULTIPLIER + INCREMENT) & 0xffff;
        }

        // hex string prefixed with "FA"
        return ByteBuffer.wrap(CommonUtils.hexStringToByteArray("FA" + CommonUtils.shortsToHex(out)));
    }

}
