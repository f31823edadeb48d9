/*
 * Compresses and decompresses byte arrays in the zlib format that Deflater and Inflater use by
 * default, streaming through 512-byte chunks into a growing output array. compress uses the
 * highest compression level. decompressBase64 decodes Base64 text first, then turns the inflated
 * bytes into a String with the charset that CharsetUtil.getCharset returns.
 */
package com.caltenix.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class CompressUtils {

	private final static String LOG_TAG = "CompressUtils";

	public static byte[] compress(byte []data) throws IOException {

		// Deflater.BEST_COMPRESSION is level 9, which trades speed for smaller output.
		return deflate(data,Deflater.BEST_COMPRESSION);
	}
	
	public static byte[] decompress(byte []data) throws IOException, DataFormatException{
		
		return inflate(data); 
		
	}
	
	public static String decompressBase64(Context context,String deflatedData) throws IllegalArgumentException, IOException, DataFormatException, NullPointerException{
		
		String decompressedString;	
		
		// Malformed Base64 throws IllegalArgumentException, which the method declares.
		byte []deflatedBytes = Base64.decode(deflatedData, Base64.NO_WRAP);
		
		decompressedString = new String(inflate(deflatedBytes),CharsetUtil.getCharset(context,true));
		
		return decompressedString;
	}
	
	public static byte[] deflate( byte[] inputBytes, int deflateMode ) throws IOException {
        Deflater deflater = new Deflater( deflateMode );
        InputStream inputStream = new ByteArrayInputStream( inputBytes );
        DeflaterInputStream deflaterInputStream = new DeflaterInputStream( inputStream, deflater );
        byte[] buf = new byte[512];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream( inputBytes.length );
        int numReadBytes;
        while ((numReadBytes = deflaterInputStream.read( buf )) != -1) {
            outputStream.write( buf, 0, numReadBytes );
        }
        outputStream.flush();
        byte [] data = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        deflaterInputStream.close();
        // Closing a DeflaterInputStream does not end a Deflater passed into it, so end() is called
        // to free its native memory.
        deflater.end();
        return data;
    }
	
	public static byte[] inflate( byte[] inputBytes ) throws IOException, DataFormatException {
        Inflater inflater = new Inflater();
        InputStream inputStream = new ByteArrayInputStream( inputBytes );
        InflaterInputStream inflaterInputStream = new InflaterInputStream( inputStream, inflater );
        byte[] buf = new byte[512];
        // The initial capacity is twice the input size; the stream grows past it as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream( inputBytes.length*2 );
        int numReadBytes;
        try {
            while ((numReadBytes = inflaterInputStream.read( buf )) != -1) {
                outputStream.write( buf, 0, numReadBytes );
            }

            outputStream.flush();
            byte []data= outputStream.toByteArray();
            outputStream.close();
            inputStream.close();

            return data;
        } finally {
            inflaterInputStream.close();
            inflater.end();
        }
    }

}
