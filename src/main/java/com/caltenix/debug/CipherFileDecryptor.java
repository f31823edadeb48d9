/*
 * Decrypts a file that was written with AES in ECB mode without padding, into an existing
 * destination file. CipherFileAppender writes with this same transformation, so its files decode
 * here. The single static method checks its inputs first. It then streams the source through a
 * CipherInputStream into a temporary file in the app's cache directory, copies that file over the
 * destination and deletes it. Every failure is logged and swallowed, so callers get no result to
 * check.
 */
package com.caltenix.debug;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

public class CipherFileDecryptor {

    private static final String   CIPHER_DECRYPTOR_TAG = "CipherDecryptor";
    private static final String   TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * Logs an error and returns when key, src or dst is null, or when either file does not exist,
     * so the destination must be created beforehand.
     */
    public static void decrypt(Context context, Key key, File src, File dst) {
        LogUtil.debug(CIPHER_DECRYPTOR_TAG, "decrypt : start");
        if (key == null) {
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "decrypt : key is null");
            return;
        }
        if (src == null) {
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "decrypt : source is null");
            return;
        }
        if (!src.exists()) {
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "decrypt : source is not exist");
            return;
        }
        if (dst == null) {
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "decrypt : dst is null");
            return;
        }
        if (!dst.exists()) {
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "decrypt : dst is not exist");
            return;
        }
        LogUtil.debug(CIPHER_DECRYPTOR_TAG, "decrypt : source=" + src.getAbsolutePath() + ", dst=" + dst.getAbsolutePath());
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            FileInputStream fin = new FileInputStream(src);
            CipherInputStream cin = new CipherInputStream(fin, cipher);
            // Decrypted bytes go to a cache temp file first, so dst is touched only after the
            // whole source has been read without an exception.
            File tmpFile = File.createTempFile("logcipherutils", "tmp", context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(tmpFile, true);

            byte[] buff = new byte[1024];
            int read = 0;

            // Copies in 1024-byte chunks until read returns -1. The appender fills its last block
            // with line breaks, so decrypted text may end with extra empty lines.
            while ((read = cin.read(buff)) >= 0) {
                fos.write(buff, 0, read);
            }
            fin.close();
            cin.close();
            fos.close();

            FileUtils.copyFile(tmpFile.getAbsolutePath(), dst.getAbsolutePath());
            tmpFile.delete();
            LogUtil.debug(CIPHER_DECRYPTOR_TAG, "decrypt : end");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "NoSuchAlgorithmException for cipher");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "NoSuchPaddingException for cipher");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "InvalidKeyException for cipher");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "FileNotFoundException for cipher");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(CIPHER_DECRYPTOR_TAG, "IOException for cipher");
        }
    }
}
