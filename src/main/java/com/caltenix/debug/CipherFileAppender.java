package com.caltenix.debug;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.AbstractAppender;
import com.google.code.microlog4android.format.Formatter;
import com.caltenix.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

public class CipherFileAppender extends AbstractAppender {

    /**
     * Default file name
     */
    public static final String DEFAULT_FILE_NAME = "microlog.txt";
    public static final String TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * The name of the file to write the logs to
     */
    private String fileName = DEFAULT_FILE_NAME;

    /**
     * Indicates whether the logger should start from scratch or keep the old
     * log information
     */
    private boolean append = false;
    private PrintWriter writer;
    private Context context;
    private Key key;
    private Cipher cipher;
    private final static String LOG_TAG = "CipherFileAppender";

    public CipherFileAppender(Key secretKey, Context context) {
        this.key = secretKey;
        this.context = context;
    }

    /**
     * @return the appended file
     */
    private File getLogFile() {
        String logFilePath = FileUtils.getInternalFilesPath(this.context);
        return new File(logFilePath, this.fileName);
    }

    /**
     * Clearing the log file is not supported.
     */
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.google.code.microlog4android.appender.Appender#close()
     */
    public void close() throws IOException {
        Log.i(LOG_TAG, "Closing the FileAppender");
        if (writer != null) {
            // The cipher writes whole 16-byte blocks only: the last partial block is filled up
            // with line breaks, or it would be lost on close.
            writer.flush();
            int pending = cipher.getOutputSize(0) % 16;
            if (pending > 0) {
                writer.print("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n".substring(pending));
            }
            writer.close();
        }
    }

    /**
     * @see com.google.code.microlog4android.appender.AbstractAppender#doLog(java.lang.String,
     *      java.lang.String, long, com.google.code.microlog4android.Level,
     *      java.lang.Object, java.lang.Throwable)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doLog(String clientName, String loggerName, long time,
            Level level, Object message, final Throwable t) {
        if (logOpen && formatter != null && writer != null) {
            writer.println(formatter.format(clientName, loggerName, time,
                    level, message, t));
            writer.flush();
            if (t != null) {
                t.printStackTrace();
            }
        } else if (formatter == null) {
            Log.e(LOG_TAG, "Please set a formatter.");
        }
    }

    /**
     * @return always -1, the size is not tracked
     * @see com.google.code.microlog4android.appender.Appender#getLogSize()
     */
    public long getLogSize() {
        return -1;
    }

    /**
     * @see com.google.code.microlog4android.appender.Appender#open()
     */
    public void open() throws IOException {
        File logFile = getLogFile();
        logOpen = false;
        if (logFile != null) {
            if (!logFile.exists() && !logFile.createNewFile()) {
                Log.e(LOG_TAG, "Unable to create new log file");
            }
            if (key != null) {
                try {
                    cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    FileOutputStream fos = new FileOutputStream(logFile, append);
                    CipherOutputStream cos = new CipherOutputStream(fos, cipher);
                    writer = new PrintWriter(cos);
                    logOpen = true;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "NoSuchAlgorithmException for cipher");
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "NoSuchPaddingException for cipher");
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "InvalidKeyException for cipher");
                }
            }
        }
    }

    /**
     * Sets the append property
     *
     * @param append
     *            flag specifying whether to keep the old log events or start
     *            from scratch
     */
    public void setAppend(boolean append) {
        this.append = append;
    }

    /**
     * Sets the file name
     *
     * @param fileName
     *            the name of the file
     */
    public void setFileName(String fileName) {
        if (fileName != null) {
            this.fileName = fileName;
        }
    }
}
