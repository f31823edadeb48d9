/*
 * Provides helpers for files in the app's internal files directory, mainly one logo image kept at
 * custom_logo/logo_pbx under getFilesDir(). saveLogoPicture decodes Base64 text into that file,
 * getLogoPicturePath returns its path and deleteLogoPicture removes it. The other methods copy a
 * file, close a stream and log a file's bytes as hex. Most failures are printed or logged rather
 * than thrown.
 */
package com.caltenix.util.file;

import android.content.Context;
import android.util.Base64;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	private final static String LOG_TAG = "FileUtils";

	private final static String LOGO_DIR_NAME = "/custom_logo";

	private final static String LOGO_FILE_NAME = "logo_pbx";


	/**
	 * Closes c if it is not null; a failure to close is only logged.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			DebugLogger.LogUtil.error(LOG_TAG, "@closeQuietly : e=" + e.getLocalizedMessage());
		}
	}

	/**
	 * copy a file from srcFile to destFile
	 */	
	public static void copyFile(String sourceFile, String destFile) {
	
		FileInputStream fis = null;
		FileChannel source = null;
		FileOutputStream fos = null;
		FileChannel destination = null;
	
        File fDestFile = new File(destFile);
        File fSourceFile = new File(sourceFile);

		try {
			// The source opens first, so a missing source fails before the destination is created
			// or truncated.
			fis = new FileInputStream(fSourceFile);
			fos = new FileOutputStream(fDestFile);
			
			source = fis.getChannel();
			destination = fos.getChannel();
			
			// Transfers from position 0 for the source size read at this moment, and logs the
			// count returned.
			long nTransferByteLength = source.transferTo(0, source.size(), destination);
			DebugLogger.LogUtil.debug("FileUtils", "@copyFileChannel : transfer byte size [" + nTransferByteLength + "]");			
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
	        // Channels close before their streams, and because errors during the copy are only
	        // printed, the caller gets no failure signal.
	        try {
				if (destination != null) {
					destination.close();
				}
				if (source != null) {
					source.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * delete a logo image file
	 */
	public static void deleteLogoPicture(Context context) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@deleteLogoPictureOnInternalFileSystem : process");

		// application's internal data path
		String internalDataPath = context.getFilesDir().getAbsolutePath();
		// Builds the same path that getLogoPicturePath returns.
		String filePath = internalDataPath + LOGO_DIR_NAME + "/"
					+ LOGO_FILE_NAME;
	
		File deleteFile = new File(filePath);
	
		if (deleteFile.exists()) {
			// The boolean result of delete is not checked.
			deleteFile.delete();
		} else {
			DebugLogger.LogUtil.warn(LOG_TAG, "@deleteLogoPictureOnInternalFileSystem : file is not exists");
		}

	}


	public static String getInternalFilesPath(Context context) {

		return context.getFilesDir().getAbsolutePath();
	}


	public static String getLogoPicturePath(Context context) {

		// The path is built whether or not the file exists.
		String internalDataPath = context.getFilesDir().getAbsolutePath();
		String filePath = internalDataPath + LOGO_DIR_NAME + "/"
					+ LOGO_FILE_NAME;
		return filePath;
	}


	/**
	 * log the name, size and hex contents of a file
	 */
	public static void printFileContents(File image_file) {
			if (image_file != null && image_file.exists()) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@readFile : file name=" + image_file.getName());
				try {
					FileInputStream is = new FileInputStream(image_file);

					// The whole file goes into one array sized by its length, then
					// CommonUtils.bytesToHex renders it for the log.
					int size = (int) image_file.length();

					byte[] b = new byte[size];
					is.read(b);
					DebugLogger.LogUtil.debug(LOG_TAG, "@readFile : size=" + size);
					final String bytesToHex = CommonUtils.bytesToHex(b);
					DebugLogger.LogUtil.debug(LOG_TAG, "@readFile : " + bytesToHex);

					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}


	/**
	 * save a logo picture
	 */
	public static void saveLogoPicture(Context context, String base64Content) {

		FileOutputStream fos = null;
		try {
			// A null string throws here, and malformed Base64 throws in decode. Both land in the
			// catch before any file is touched.
			DebugLogger.LogUtil.debug(LOG_TAG, "@saveLogoPictureOnInternalFileSystem, string length:" + base64Content.length());

			// decode the base64 string to byte array
			byte[] rawBytes = Base64.decode(base64Content, Base64.NO_WRAP);

			String internalDataPath = context.getFilesDir().getAbsolutePath();
			DebugLogger.LogUtil.debug(LOG_TAG, "@saveLogoPictureOnInternalFileSystem : app internal data path [" + internalDataPath + "]");
			DebugLogger.LogUtil.debug(LOG_TAG, "@saveLogoPictureOnInternalFileSystem : LOGO_DIC_NAME [" + LOGO_DIR_NAME + "]");

			File dir = new File(internalDataPath + LOGO_DIR_NAME);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(dir, LOGO_FILE_NAME);
			// createNewFile does nothing if the file exists, and the stream below replaces its
			// contents either way.
			file.createNewFile();
			DebugLogger.LogUtil.debug(LOG_TAG, "@saveLogoPictureOnInternalFileSystem : Logo picture file is created [" + dir + "/" + LOGO_FILE_NAME + "]");

			fos = new FileOutputStream(file.getAbsolutePath());
			fos.write(rawBytes);
			fos.flush();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The close sits outside the try, so a stream opened before a failed write still gets
		// closed.
		if (fos != null)
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
