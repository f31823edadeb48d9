/*
 * Keeps a line-based text store in a fixed file under the app's files directory, optionally
 * encrypting each line to an uppercase hex string. The constructor creates the directory and then
 * the file. writeContent and readStoredContent act only if both were set up. Each write appends
 * one line, and each read returns every non-empty line joined with no separator, decrypting each
 * line when encryption is on. The flag is fixed per instance, so a file must be read with the same
 * setting it was written with.
 */
package com.caltenix.util.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ExternalStorageBuffer {

    private static final String LOG_TAG = "ExternalStorageBuffer";
    private static final String DIRECTORY_NAME = "external_storage";
    private static final String FILE_NAME = "std_admin_msg.txt";

    private File directory;
    /**
     * Null when the directory could not be confirmed, which turns every read and write into a
     * no-op.
     */
    private File file;
    private boolean encryptionEnabled;

    public ExternalStorageBuffer(boolean encryptionEnable, Context context) {

        String path = FileUtils.getInternalFilesPath(context);
        // The directory must exist first, since createFile checks isDirectory and otherwise
        // returns null.
        directory = createDirectory(path + "/" + DIRECTORY_NAME);
        file = createFile(directory, path + "/" + DIRECTORY_NAME + "/" + FILE_NAME);
        encryptionEnabled = encryptionEnable;
    }

    /**
     * Returns the plain text of one hex line, or null for an empty line or any failure such as bad
     * hex or a different key. The plain text is written to the debug log.
     */
    private String decryptLine(String strEncrypted) {

        String result = null;

        if (TextUtils.isEmpty(strEncrypted) == false) {

            try {
                // Encryption and decryption pass the same seed string, so a line reads back only
                // if deriveAesKey yields the same key bytes from it each time.
                final String PASSWORD = "PLACEHOLDER_ENCRYPTION_SEED";
                result = AesCipher.decryptHex(PASSWORD, strEncrypted);

                LogUtil.debug(LOG_TAG, "@ExternalStorageBuffer : result [" + result + "]");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the hex cipher text of one line, or null for null or empty input or any failure.
     */
    private String encryptLine(String strSource) {

        LogUtil.debug(LOG_TAG, "@ExternalStorageBuffer : strSource [" + strSource + "]");
        String result = null;

        if (TextUtils.isEmpty(strSource) == false) {

            try {
                final String PASSWORD = "PLACEHOLDER_ENCRYPTION_SEED";
                result = AesCipher.encryptToHex(PASSWORD, strSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private File createDirectory(String strPath) {

        File file = new File(strPath);
        String strMsg;
        // The result of mkdirs is not checked, so the returned File may name a missing directory,
        // which createFile then detects.
        if (!file.exists()) {
            file.mkdirs();
            strMsg = "@ExternalStorageBuffer : new directory created";
        } else {
            strMsg = "@ExternalStorageBuffer : directory exists";
        }

        LogUtil.debug(LOG_TAG, strMsg);

        return file;
    }

    /**
     * Returns null when the parent is not a directory. Otherwise it returns the File even if
     * creating it failed, and appendToFile then writes nothing because exists() is false.
     */
    private File createFile(File parrentDirectory, String strCheckAndCreatePath) {

        File result = null;
        String strMsg;

        if (parrentDirectory.isDirectory()) {
            result = new File(strCheckAndCreatePath);
            boolean success = false;

            if (!result.exists()) {
                strMsg = "@ExternalStorageBuffer : new file created";
                LogUtil.debug(LOG_TAG, strMsg);

                try {
                    success = result.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // Only unchecked throwables reach this branch, so they are logged with the
                    // still-false flag and rethrown without a throws clause.
                    LogUtil.debug(LOG_TAG, "@ExternalStorageBuffer : success ? [" + success + "]");
                    throw e;
                }
                strMsg = "@ExternalStorageBuffer : success ? [" + success + "]";
            } else {
                strMsg = "@ExternalStorageBuffer : file exists";
            }

            LogUtil.debug(LOG_TAG, strMsg);
        }

        return result;
    }

    private String readFile(File file) {
        String strResult = null;

        if (file != null && file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String strLine;
                // Lines are joined without newlines, so stored lines "ab" and "cd" read back as
                // "abcd".
                StringBuffer buffer = new StringBuffer();
                while ((strLine = br.readLine()) != null) {
                    if (TextUtils.isEmpty(strLine) == false) {
                        if (encryptionEnabled) {
                            strLine = decryptLine(strLine);
                        }
                        // A line that fails to decrypt is logged and left out rather than ending
                        // the read.
                        if (strLine != null) {
                            buffer.append(strLine);
                        } else {
                            LogUtil.error(LOG_TAG, "@ExternalStorageBuffer : line is null");
                        }
                    }
                }
                br.close();
                // An existing file with no usable lines gives "", while a missing file or a read
                // error gives null.
                strResult = buffer.toString();

                LogUtil.debug(LOG_TAG, "@ExternalStorageBuffer : result [" + strResult + "]");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * Returns false when the file is missing, the content is null or an I/O error occurs; the
     * FileWriter opens in append mode, so earlier lines stay.
     */
    private boolean appendToFile(File file, String strNewFileContent) {
        boolean result = true;

        if (file != null && file.exists() && strNewFileContent != null) {
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));

                if (encryptionEnabled) {
                    strNewFileContent = encryptLine(strNewFileContent);
                }

                // When encryption returns null, including for an empty string, nothing is written
                // and the result stays true.
                if (strNewFileContent != null) {
                    // The newline makes each write exactly one line, which readFile needs in order
                    // to decrypt line by line.
                    writer.write(strNewFileContent + "\n");
                    writer.flush();
                } else {
                    LogUtil.error(LOG_TAG, "@ExternalStorageBuffer : file_content is null");
                }
                writer.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public String readStoredContent() {
        String strResult = null;
        if (directory != null && file != null) {
            strResult = readFile(file);
        }

        return strResult;
    }

    public boolean writeContent(String newFileContent) {
        boolean result = false;
        if (directory != null && file != null) {
            result = appendToFile(file, newFileContent);
        }
        return result;
    }

    /**
     * Wraps an AES Cipher with hex encoding, using a key generated from a seed. encryptToHex and
     * decryptHex mirror each other.
     */
    private static class AesCipher {

        private final static String HEX = "0123456789ABCDEF";

        private static String decryptHex(String seed, String encrypted) throws Exception {
            byte[] rawKey = deriveAesKey(seed.getBytes());
            byte[] enc = hexToBytes(encrypted);
            byte[] result = decryptBytes(rawKey, enc);
            // Bytes become text with the default charset, matching clear.getBytes() in
            // encryptToHex.
            return new String(result);
        }


        private static byte[] decryptBytes(byte[] aesKey, byte[] encrypted) throws Exception {
            SecretKeySpec skeyspec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        }


        private static String encryptToHex(String seed, String clear) throws Exception {
            byte[] rawKey = deriveAesKey(seed.getBytes());
            byte[] result = encryptBytes(rawKey, clear.getBytes());
            return bytesToHex(result);
        }


        private static byte[] encryptBytes(byte[] aesKey, byte[] clear) throws Exception {
            SecretKeySpec skeyspec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        }


        /**
         * derives the AES key from the seed, trying 256, 192 and then 128 bit key sizes
         */
        @SuppressLint("TrulyRandom")
        private static byte[] deriveAesKey(byte[] seed) throws Exception {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random;
            random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(seed);
            try {
                // KeyGenerator.init throws for an unsupported size, so the catches fall back to
                // 192 and then 128 bits. The key length is the first size accepted, and every
                // attempt uses the same seeded random.
                keygen.init(256, random);
            } catch (Exception e) {
                try {
                    keygen.init(192, random);
                } catch (Exception e1) {
                    keygen.init(128, random);
                }
            }
            SecretKey key = keygen.generateKey();
            byte[] raw = key.getEncoded();
            return raw;
        }

        /**
         * Reads two characters per byte in either letter case. A trailing odd character is
         * ignored, so "0A1" gives one byte 0x0A, and a non-hex pair throws NumberFormatException.
         */
        public static byte[] hexToBytes(String str) {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }


        public static String bytesToHex(byte[] data) {
            if (data == null) {
                return "";
            }
            int len = data.length;
            StringBuffer buffer = new StringBuffer(len * 2);
            for (int i = 0; i < len; i++) {
                appendHex(buffer, data[i]);
            }

            return buffer.toString();
        }

        private static void appendHex(StringBuffer buffer, byte b) {
            // Masking with 0x0f removes the sign extension of the shift, so byte -1 gives "FF" and
            // 0x3A gives "3A".
            buffer.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
    }

}
