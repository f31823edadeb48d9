/*
 * Buffers application log lines onto a background HandlerThread and writes them through a
 * microlog4android logger into an encrypting file appender. It rotates the current file into three
 * backups once it reaches 16 MiB, records uncaught exceptions into an error file, and packs the
 * log directory into a zip that is offered through an email chooser. start() installs the
 * singleton, the default uncaught-exception handler, the thread and its LogHandler, then queues an
 * open message that creates the files and a fresh logger. log() and LogUtil post bundles that
 * processLogMessage decodes and writes on the log thread, and closeLogDelayed queues a close that
 * releases the logger and detaches the handler from the instance. The static context, logger and
 * appender are shared across these paths, so the file helpers depend on start() having set the
 * context.
 */
package com.caltenix.debug;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.format.PatternFormatter;
import com.caltenix.R;
import com.caltenix.platform.DeviceInfo;
import com.caltenix.platform.TaskManager;
import com.caltenix.util.SecureKeyGenerator;
import com.caltenix.util.TimeUtils;
import com.caltenix.util.file.FileUtils;
import account2.VersionConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKey;

/**
 * The class serves as its own crash handler: initialize registers the single instance as the
 * process-wide default UncaughtExceptionHandler and keeps the previous one for forwarding.
 */
public class DebugLogger implements UncaughtExceptionHandler {

	/**
	 * Subdirectory of FileUtils.getInternalFilesPath that holds the log files below;
	 * SendLogFilesTask zips this whole directory, so anything placed here ends up in the report.
	 */
	public static final String LOG_DIR = "log";
	/**
	 * Current log, written by the encrypting appender; checkFileSize shifts content down the chain
	 * now -> backup -> backup_2 -> backup_3, and backup_3 is emptied before it receives backup_2.
	 */
	public static final String NOW_LOG_FILE = "ucs_and_app_now.txt";
	public static final String BACKUP_LOG_FILE = "ucs_and_app_backup.txt";
	public static final String BACKUP_2_LOG_FILE = "ucs_and_app_backup_2.txt";
	public static final String BACKUP_3_LOG_FILE = "ucs_and_app_backup_3.txt";
	/**
	 * These four files are created empty when the log is opened; nothing in this class writes to
	 * them.
	 */
	public static final String IPKTS_LOG_FILE = "ucs_and_ipkts.txt";
	public static final String UCTI_LOG_FILE = "ucs_and_ucti.txt";
	public static final String SIPWRAPPER_LOG_FILE = "ucs_and_sipwrapper.txt";
	public static final String FFMPEG_LOG_FILE = "ucs_and_ffmpeg.txt";
	/**
	 * Written into backup files to truncate them before rotation copies, and inserted into each
	 * formatted line.
	 */
	public static final String EMPTY_STRING  = "";
	/**
	 * Output of dumpDeviceLog's logcat run; it sits in the log directory, so it is included in the
	 * zip.
	 */
	public static final String DEV_LOG_DUMP_FILE = "dev_log_dump.txt";
	/**
	 * Appended to by saveCrashInfo with one stack trace per crash; created on open and again on
	 * demand before a crash write.
	 */
	public static final String ERROR_LOG_FILE = "ucs_and_error.txt";
	/**
	 * Both this and ZIP_FILE_NAME begin with "/", so they are joined to the internal files path by
	 * plain concatenation without an added separator.
	 */
	public static final String SHARED_FILES_DIR = "/shared_files";
	public static final String ZIP_FILE_NAME = "/iPECS_UCS.zip";
	
	
	private static final String TAG = "DebugLogger";
	/**
	 * 16 * 1024 * 1024 = 16,777,216 bytes; checkFileSize compares with >=, so a file of exactly
	 * this size already triggers rotation before the next line is written.
	 */
	private static final long MAX_LOG_SIZE = (1024 * 1024) * 16;  // 16M 보다 크면 새로 시작

	/**
	 * Set by the constructor and read by the static file helpers, resetLogger and the crash path;
	 * it is replaced whenever a new instance is built after a close.
	 */
	private static volatile Context appContext;
	private static volatile DebugLogger instance;						/** for singleton */
	/**
	 * Handler that was the default before initialize installed this class; captured at most once,
	 * so a second initialize cannot capture this class itself and forward crashes back into it.
	 */
	private static volatile UncaughtExceptionHandler defaultHandler;	/** for catching exception */
	
	/**
	 * Started on the first initialize and reused afterwards; the LogHandler is bound to its
	 * looper, so opens, writes, rotations and closes run one at a time in queue order on this
	 * thread.
	 */
	private static HandlerThread logThread;
	private static LogHandler logHandler;
	
 	/**
 	 * Holds the most recent task started by sendLogFiles.
 	 */
 	private static SendLogFilesTask sendTask;
	
	/**
	 * Password and salt passed to SecureKeyGenerator.deriveKeyPbkdf2Sha256 in doLog to build the
	 * key of the encrypting appender; changing either changes the derived key.
	 */
	public static final String KEY_NAME = "LOG_KEY_PLACEHOLDER";
	public static final String KEY_SALT = "LOG_SALT_PLACEHOLDER";
	
    /**
     * Values of Message.what; processLogMessage branches on them, and the close branch removes
     * pending messages of each code.
     */
    private static final int MESSAGE_OPEN_LOG	 = 1;
    private static final int MESSAGE_LOG 		 = 2;
    private static final int MESSAGE_CLOSE_LOG 	 = 3;
    
    /**
     * Compile-time switch that must be true, together with logcatEnabled, for lines to reach
     * logcat.
     */
    private static final boolean LOG_ENABLED = true;

    /**
     * Both start false, so file and logcat output stay off until setWriteLogEnabled runs; handling
     * MESSAGE_OPEN_LOG overwrites both with the stored "new_log_enable_pref" preference.
     */
    private static volatile boolean logcatEnabled = false;
    private static volatile boolean fileLogEnabled = false;

	/**
	 * Replaced by resetLogger and nulled by releaseLogger; while it is null, doLog drops lines.
	 */
	private static volatile Logger logger = null;
	/**
	 * Created lazily by doLog on the first write, after the key is derived, and then kept across
	 * resets and closes; reset and release only close it, and doLog reopens it when it reports not
	 * open.
	 */
	private static volatile CipherFileAppender cipherAppender = null;
	
	/**
	 * Static front end for the rest of the app: debug, debugMessage and verbose all log at DEBUG,
	 * so their lines look the same in the file ("D") and in logcat.
	 */
	public static class LogUtil {
		public static void debug(String tag, String msg) {
			logMessage(Level.DEBUG, tag, msg);
		}
		
		public static void error(String tag, String msg) {
			logMessage(Level.ERROR, tag, msg);
		}
		
		public static void info(String tag, String msg) {
			logMessage(Level.INFO, tag, msg);
		}
		
		public static void debugMessage(String tag, String msg){
			logMessage(Level.DEBUG, tag, msg);
		}
		
		public static void warn(String tag, String msg) {
			logMessage(Level.WARN, tag, msg);
		}

		public static void verbose(String tag, String msg) {
			logMessage(Level.DEBUG, tag, msg);
		}
		
	}
	
	/**
	 * Every new instance replaces the shared context. The static file helpers use it, so they need
	 * a start() call first.
	 */
	private DebugLogger (Context context) {
		appContext = context;
	}
	
	/**
	 * Instead of default app crash dialogue,
	 * save crash info to txt file for debugging
	 * @param ex
	 */
	private void saveCrashInfo (Throwable ex){
		Log.d(TAG, "@saveCrashInfoToFile : process");

	    StringBuffer crashInfo = new StringBuffer();
	    String time = TimeUtils.getCurrentTimestamp();
	    crashInfo.append(time + " " + EMPTY_STRING + "E/" + "DEBUG(" + android.os.Process.myPid() + ")" + ": ");
	    
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
		// The stack trace includes each throwable in the cause chain, starting with the one thrown.
		ex.printStackTrace(pw);
	    pw.close();
	    crashInfo.append(sw.toString());

	    String internalFilePath = FileUtils.getInternalFilesPath(appContext);
	    
		try {
			File fileSavePath = new File(internalFilePath + "/" + LOG_DIR );
			// Returns without writing when the log directory is missing, for example when the
			// crash happens before the open message has created it.
			if (!fileSavePath.exists()) {
				Log.e(TAG, "@saveCrashInfoToFile : file path is not exists!!!");
				return;
			}
			
			String fullPath = internalFilePath + "/" + LOG_DIR + "/" + ERROR_LOG_FILE;
			File fileCrashInfo = new File(fullPath);
			if (!fileCrashInfo.exists()) {
				Log.e(TAG, "@saveCrashInfoToFile : file is not exists!!!");
				createAppLogErrorFile();
			}
			
            // Append mode keeps entries from earlier crashes; nothing in this class truncates or
            // rotates the error file.
            FileOutputStream fos = new FileOutputStream(fullPath, true);			
			fos.write(crashInfo.toString().getBytes());
			
			fos.close();
			Log.d(TAG, "@saveCrashInfoToFile : save crash on file");
		} catch (Exception e) {
			Log.e(TAG, "@saveCrashInfoToFile : an error occured while writing file");
		}	
	}
	
	/**
	 * queue the message for the log file and print it to logcat when enabled
	 * @param level
	 * @param activityName
	 * @param contents
	 */
	private static void logMessage (Level level, String activityName, String contents) {
		// The line is only queued here and written later on the log thread, so the caller does no
		// file I/O itself.
		if (fileLogEnabled) {
	    	Message msg = Message.obtain();
	    	msg.what = MESSAGE_LOG;
			Bundle data = new Bundle();
			data.putString("activityName", activityName);
			data.putString("contents", contents);

			// Levels travel through the Bundle as 1 INFO, 2 DEBUG, 3 WARN and 4 for anything else;
			// processLogMessage maps 4 back to ERROR, so any other level, ERROR included, is
			// written with type "E".
			int typeNum = 0;
			if (Level.INFO.equals(level)) {
				typeNum = 1;
			} else if (Level.DEBUG.equals(level)) {
				typeNum = 2;
			} else if (Level.WARN.equals(level)) {
				typeNum = 3;
			} else {
				typeNum = 4;
			}
			data.putInt("level", typeNum);
			
			msg.setData(data);
			// Before the first start() there is no handler, so file lines are dropped here; logcat
			// output below still works.
			if (logHandler != null) {
				logHandler.sendMessage(msg);
			}
		}
		
		// Independent of the file branch; a level other than these four is not printed to logcat.
		if (DebugLogger.LOG_ENABLED && DebugLogger.logcatEnabled) {
			if(level.equals(Level.DEBUG)) Log.d(activityName, contents);
			else if(level.equals(Level.INFO)) Log.i(activityName, contents);
			else if(level.equals(Level.WARN)) Log.w(activityName, contents);
			else if(level.equals(Level.ERROR)) Log.e(activityName, contents);
		}
	}	
	
	/**
	 * Building the task shows its progress dialog at once on the calling thread, and
	 * AsyncTask.execute runs doInBackground on a worker, so this must be called from the main
	 * thread with a live activity.
	 */
	public static void sendLogFiles(Context context, Activity activity, ProgressDialog progressDialog) {
		sendTask = new SendLogFilesTask(context, activity, progressDialog);
		sendTask.execute();
	}

	/**
	 * Public twin of logMessage that takes the Level from the caller; it follows the same
	 * queueing, level numbering and logcat rules.
	 */
	public static void log(Level level, String activityName, String contents) {
		
		/** queue for the log file */
		if (fileLogEnabled) {
	    	Message msg = Message.obtain();
	    	msg.what = MESSAGE_LOG;
			Bundle data = new Bundle();
			data.putString("activityName", activityName);
			data.putString("contents", contents);

			int typeNum = 0;
			if (Level.INFO.equals(level)) {
				typeNum = 1;
			} else if (Level.DEBUG.equals(level)) {
				typeNum = 2;
			} else if (Level.WARN.equals(level)) {
				typeNum = 3;
			} else {
				typeNum = 4;
			}

			data.putInt("level", typeNum);
			
			msg.setData(data);
			if (logHandler != null) {
				logHandler.sendMessage(msg);
			}
		}
		
		/** print to logcat */
		if (DebugLogger.LOG_ENABLED && DebugLogger.logcatEnabled) {
			if(level.equals(Level.DEBUG)) Log.d(activityName, contents);
			else if(level.equals(Level.INFO)) Log.i(activityName, contents);
			else if(level.equals(Level.WARN)) Log.w(activityName, contents);
			else if(level.equals(Level.ERROR)) Log.e(activityName, contents);
		}
	}
	
	/**
	 * Takes effect for later calls only; lines already queued are still written, because
	 * processLogMessage does not check the flags. A later MESSAGE_OPEN_LOG overwrites both flags
	 * from the preference.
	 */
	public static void setWriteLogEnabled (boolean isEnableLogcat, boolean isEnableFile) {
        Log.d(TAG, "setEnableWriteLog : isEnableLogcat=" + isEnableLogcat + ", isEnableFile="+ isEnableFile);
		logcatEnabled = isEnableLogcat;
		fileLogEnabled = isEnableFile;
	}
	
	
    private static void setLogEncrypted (Context context, boolean isEncrypted) {
    	// Stores the flag in the private "pref_shared_common" file; commit writes synchronously
    	// before returning.
    	SharedPreferences sharedPref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit(); // 설정값을 저장하려면 에디터가 필요함
    	editor.putBoolean("log_encrypted_pref", isEncrypted); // 에디터의 설정값을 저장함
    	editor.commit(); // 저장소에 저장함
    }
	
    /**
     * detectAll with penaltyLog only reports violations to logcat; the thread policy applies to
     * the calling thread and the VM policy to the whole process.
     */
    public static void enableStrictMode () {
    	StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
    			new StrictMode.ThreadPolicy.Builder()
    			.detectAll()
    			.penaltyLog();
    	StrictMode.setThreadPolicy(threadPolicyBuilder.build());
    	
    	StrictMode.VmPolicy.Builder vmPolicyBuilder =
    			new StrictMode.VmPolicy.Builder()
    			.detectAll()
    			.penaltyLog();
    	
    	StrictMode.setVmPolicy(vmPolicyBuilder.build());
	}
	
    /**
     * Package-level access used by SendLogFilesTask to fill the email body.
     */
    static String getServerInfo (Context context) {
    	return readServerName(context);
    }

    static String getSystemInfo (Context context) {
    	return readSystemInfo(context);
    }	
	
    /**
     * Runs before each queued line is written. When the current file has reached maxFileSize, the
     * backups are shifted oldest first so that no file is overwritten before its content has
     * moved: backup_3 is emptied and receives backup_2, backup_2 is emptied and receives backup_1,
     * backup_1 is emptied and receives the current file, which is then deleted. Example: a
     * 16,777,216-byte current file becomes backup_1, and writing continues in a new current file.
     */
    private void checkFileSize (long maxFileSize) {
    	/** check log file size */
    	String internalFilePath = FileUtils.getInternalFilesPath(appContext);;
    	File nowFile = new File(internalFilePath + "/" + DebugLogger.LOG_DIR + "/" + DebugLogger.NOW_LOG_FILE);
    	
    	if (nowFile.exists()) {
    		String fileName = nowFile.getName();
    		long fileSize = nowFile.length();

    		if (fileName.equals(NOW_LOG_FILE) && fileSize >= maxFileSize) {
    			// Makes sure the three backup files exist, so the copy sources and targets below
    			// are present.
    			createAppLogBackupFile();
    			/** log back up */
    			
    			// copy 3rd backup file
    			File thirdBackUpFile = new File(internalFilePath + "/" + LOG_DIR + "/" 
    					+ DebugLogger.BACKUP_3_LOG_FILE);
                if (thirdBackUpFile.exists()) {
                    try {
                        PrintWriter pw = new PrintWriter(thirdBackUpFile);
                        pw.print(DebugLogger.EMPTY_STRING);
                        pw.close();
                    } catch(FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    
                    Log.e(TAG, "@checkFileSize : last backup log file has cleared!!");
                }
    			FileUtils.copyFile(internalFilePath + "/" + LOG_DIR + "/" 
    					+ DebugLogger.BACKUP_2_LOG_FILE, internalFilePath + "/" + LOG_DIR + "/" + DebugLogger.BACKUP_3_LOG_FILE);

    			// copy 2nd backup file
                File secondBackUpFile = new File(internalFilePath + "/" + LOG_DIR + "/" 
                        + DebugLogger.BACKUP_2_LOG_FILE);
                if (secondBackUpFile.exists()) {
                    try {
                        PrintWriter pw = new PrintWriter(secondBackUpFile);
                        pw.print(DebugLogger.EMPTY_STRING);
                        pw.close();
                    } catch(FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    
                    Log.e(TAG, "@checkFileSize : 2nd backup log file has cleared!!");
                }
                
                FileUtils.copyFile(internalFilePath + "/" + LOG_DIR + "/" 
                        + DebugLogger.BACKUP_LOG_FILE, internalFilePath + "/" + LOG_DIR + "/" + DebugLogger.BACKUP_2_LOG_FILE);

    			// copy 1st backup file
    			
    			File firstBackUpFile = new File(internalFilePath + "/" + LOG_DIR + "/" 
    					+ DebugLogger.BACKUP_LOG_FILE);
                if (firstBackUpFile.exists()) {
                    try {
                        PrintWriter pw = new PrintWriter(firstBackUpFile);
                        pw.print(DebugLogger.EMPTY_STRING);
                        pw.close();
                    } catch(FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    
                    Log.e(TAG, "@checkFileSize : 1st backup log file has cleared!!");
                }
    			
                
    			FileUtils.copyFile(internalFilePath + "/" + LOG_DIR + "/" 
    					+ DebugLogger.NOW_LOG_FILE, internalFilePath + "/" + LOG_DIR + "/" + DebugLogger.BACKUP_LOG_FILE);
    			
    			Log.e(TAG, "@checkFileSize : current log is back up!!");
    			
    			// delete max size file
    			if (nowFile.delete()) {
    				Log.e(TAG, "@checkFileSize : max size log file has delete!!");	
    				resetLogger();
    			}
    		}
    	}
    	/** end checking */
    }
	
    /**
     * Returns the stored flag as it was and, when it was false, stores true; so the first call on
     * an install returns false and later calls return true.
     */
    public static boolean checkLogEncrypted (Context context) {
    	boolean isEncrypted = isLogEncrypted(context);
    	Log.d(TAG, "checkLogEncrypted : isEncrypted=" + isEncrypted);
    	if (!isEncrypted) {
    		setLogEncrypted(context, true);
    	}
    	
    	return isEncrypted;
    }
    
    /**
     * close logging with delay for certain operation, e.g. email sending
     */
	public static void closeLogDelayed () {
		if (logHandler != null) {
			// wait until log is closed
			Message msg = Message.obtain();
			msg.what = MESSAGE_CLOSE_LOG;
			// The 2,000 ms delay lets lines already queued be written first. A start() inside that
			// window cancels the close.
			logHandler.sendMessageDelayed(msg, 2 * 1000);
		}
	}
	
	/**
	 * create backup for app(ucs) log file
	 */
	private static void createAppLogBackupFile () {   
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);

		Log.d(TAG, "@createAppLogBackupFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + "]");
		File sensorFile = new File(internalFilePath + "/" + LOG_DIR + "/" + BACKUP_LOG_FILE );
		if (!sensorFile.exists()) {
			try {
				sensorFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File sensorFile2 = new File(internalFilePath + "/" + LOG_DIR + "/" + BACKUP_2_LOG_FILE );
		if (!sensorFile2.exists()) {
			try {
				sensorFile2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		File sensorFile3 = new File(internalFilePath + "/" + LOG_DIR + "/" + BACKUP_3_LOG_FILE );
		boolean isCreated = false;
		if (!sensorFile3.exists()) {
			try {
				isCreated = sensorFile3.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "@createAppLogBackupFile : is new create directory ? ["+isCreated+"]");
	}
	
	

	/**
	 * create app(ucs) log directory
	 */
	private static void createAppLogDirectory () {    

		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;
		Log.d(TAG, "@createAppLogDirectory : path [" + internalFilePath + "/" + LOG_DIR + "]");
		File dir = new File(internalFilePath + "/" + LOG_DIR);
		boolean isCreated = false;
		if (!dir.exists()) {
			isCreated = dir.mkdirs();
		}
		Log.d(TAG, "@createAppLogDirectory : is new create directory ? ["+isCreated+"]");
		
		dir.setReadable(true, false);
		dir.setWritable(true, false);
		dir.setExecutable(true, false);
	}
	
	/**
	 * create error log file
	 */
	private static void createAppLogErrorFile () {    
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;

		Log.d(TAG, "@createAppLogErrorFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + "]");

		File logFile = new File(internalFilePath + "/" + LOG_DIR + "/" + ERROR_LOG_FILE );
		boolean isCreated = false;
		if (!logFile.exists()) {
			try {
				isCreated = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "@createAppLogErrorFile : is new create directory ? ["+isCreated+"]");
	}

	/**
	 * create ffmpeg log file
	 */
	private static void createFFMPEGLogFile () {    
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;

		Log.d(TAG, "@createFFMPEGLogFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + FFMPEG_LOG_FILE + "]");
		
		File logFile = new File(internalFilePath + "/" + LOG_DIR + "/" + FFMPEG_LOG_FILE );
		boolean isCreated = false;
		if (!logFile.exists()) {
			try {
				isCreated = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "@createFFMPEGLogFile : is new create directory ? ["+isCreated+"]");
	}
	
	
	/**
	 * create IPKTS log file
	 */
	private static void createIPKTSLogFile () {    
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;

		Log.d(TAG, "@createIPKTSLogFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + IPKTS_LOG_FILE + "]");
		
		File logFile = new File(internalFilePath + "/" + LOG_DIR + "/" + IPKTS_LOG_FILE );
		boolean isCreated = false;
		if (!logFile.exists()) {
			try {
				isCreated = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "@createIPKTSLogFile : is new create directory ? ["+isCreated+"]");
	}
	
	/**
	 * create sip wrapper log file
	 */
	private static void createSIPWrapperLogFile () {    
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;

		Log.d(TAG, "@createSIPWrapperLogFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + SIPWRAPPER_LOG_FILE + "]");
		
		File logFile = new File(internalFilePath + "/" + LOG_DIR + "/" + SIPWRAPPER_LOG_FILE );
		boolean isCreated = false;
		if (!logFile.exists()) {
			try {
				isCreated = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "@createSIPWrapperLogFile : is new create directory ? ["+isCreated+"]");
	}

	/**
	 * create UCTI log file
	 */
	private static void createUCTILogFile () {    
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);;

		Log.d(TAG, "@createUCTILogFile : path [" + internalFilePath + "/" + LOG_DIR + "/" + UCTI_LOG_FILE + "]");
		
		File logFile = new File(internalFilePath + "/" + LOG_DIR + "/" + UCTI_LOG_FILE );
		boolean isCreated = false;
		if (!logFile.exists()) {
			try {
				isCreated = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "@createUCTILogFile : is new create directory ? ["+isCreated+"]");
	}
	
	/**
	 * write a log line to the encrypted log file
	 * @param level
	 * @param type
	 * @param activityName
	 * @param contents
	 */
	private void doLog(Level level, String type, 
			String activityName, String contents) {

		String time = TimeUtils.getCurrentTimestamp();

		// A formatter is built on every call but reaches the appender only when the appender is
		// first created.
		PatternFormatter formatter = new PatternFormatter();
		formatter.setPattern("%m %T");
		
		
		// A null logger, before the first open or after a close, silently drops the line.
		if (logger != null) {
		    
            if (logger.getNumberOfAppenders() == 0) {
                Log.d(TAG, "@doLog : Appender is not added");
                if (cipherAppender == null) {
            		SecretKey secretKey = null;
            		try {
            			secretKey = SecureKeyGenerator.deriveKeyPbkdf2Sha256(KEY_NAME, KEY_SALT);
    				} catch (NoSuchAlgorithmException e) {
    					e.printStackTrace();
    				} catch (InvalidKeySpecException e) {
    					e.printStackTrace();
    				}
            		
            		if (secretKey == null) {
            			Log.e(TAG, "@doLog : invalid key");
            			return;
            		}

                    cipherAppender = new CipherFileAppender(secretKey, appContext);
                    cipherAppender.setAppend(true);
                    cipherAppender.setFileName("/" + LOG_DIR + "/" + NOW_LOG_FILE);
                    cipherAppender.setFormatter(formatter);
                }
                
                // After resetLogger or releaseLogger has closed the appender, this reopens it; an
                // open failure is printed and the appender is attached anyway.
                if (!cipherAppender.isLogOpen()) {
                    try {
                        cipherAppender.open();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                logger.addAppender(cipherAppender);
                
                Log.d(TAG, "@doLog : new mCipherFileAppender assigned");
            }

    		// Example: type "D", tag "Main", pid 1234 and contents "ready" give "<timestamp>
    		// D/Main(1234): ready".
    		logger.log(level, time + " " + EMPTY_STRING + type + "/" + activityName + "(" + android.os.Process.myPid() + ")" + ": " + contents);
		}
	}

	/**
	 * dump the device logcat to a file in the log directory
	 */
	public static void dumpDeviceLog () {
		LogUtil.debug(TAG, "@dumpDeviceLog : process");
		Process process = null;
		String internalFilePath = FileUtils.getInternalFilesPath(appContext);
		try {
			// -v time : showing timestamp
	        process = Runtime.getRuntime().exec("logcat -d -v time -f " + internalFilePath + "/" + LOG_DIR + "/" + DEV_LOG_DUMP_FILE  + " " +
	        		"dalvikvm:I art:I DEBUG:I libc:I LogFilter:I *:S");
		} catch (IOException e) {
			LogUtil.error(TAG, "@dumpDeviceLog : IOException");
		}
		
		// If exec failed, the process is null and nothing is waited for.
		if (process != null) {
		
			try {
				// run dump command
				int execResult = process.waitFor();
				
				LogUtil.debug(TAG, "@dumpDeviceLog : execResult=" + execResult);

			} catch (InterruptedException e) {
				LogUtil.error(TAG, "@dumpDeviceLog : InterruptedException");
			} finally {
				// The three process streams are closed and the process destroyed even when waiting
				// was interrupted.
				try {
					process.getErrorStream().close();
					process.getInputStream().close();
					process.getOutputStream().close();
					process.destroy();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
   /**
     * read UCS Platform info (system version)
     * @return UCS Platform version info (system info)
     */
    private static String readSystemInfo (Context context) {
        VersionConfig.PbxType platformVersion = VersionConfig.getInstance(context).getPbxType();
        String systemVersion = VersionConfig.getInstance(context).getSystemVersion();
        String systemInfo = VersionConfig.PbxType.UNKNOWN.toString();
        
        if (platformVersion == null || systemVersion == null) {
            return systemInfo;
        }
        
        if ((platformVersion.equals(VersionConfig.PbxType.UNKNOWN))) {
            systemInfo = platformVersion.toString();
        } else {
            systemInfo = platformVersion + "(" + systemVersion + ")";
        }
        
        return systemInfo;
    }
    
    /**
     * read UCS AP info (server version)
     * @return UCS AP version info (server info)
     */
    private static String readServerName(Context context) {
    	String serverInfo = VersionConfig.getInstance(context).getUcsServerVersion();
    	if(TextUtils.isEmpty(serverInfo)) {
    		serverInfo = VersionConfig.UcsServerType.UNKNOWN.toString();
    	}
    	return serverInfo;
    }
	
    /**
     * Returns false for a null throwable, so uncaughtException neither saves nor forwards it.
     * Otherwise it starts a separate thread that prepares and loops its own Looper, then writes
     * the crash entry synchronously on the crashing thread before returning true.
     */
    private boolean handleException (final Throwable ex) {
        Log.d(TAG, "@handleException : process");
        if (ex == null) {
            Log.e(TAG, "@handleException : Throwable is null");
            return false;
        }

        // start a thread running its own looper
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        
        // save crash information to file
        saveCrashInfo(ex);
        return true;
    }
    
	/**
	 * 
	 * @param context
	 */
	private static void initialize (Context context) {
        Log.d(TAG, "@initialize : process");
        if (instance == null) {
            Log.d(TAG, "@initialize : new mInstance assigned");
            instance = new DebugLogger(context);
        }
    
        if (defaultHandler == null) {
            Log.d(TAG, "@initialize : new mCrashHandler assigned");
            // Read before the set below, so forwarding reaches the previous handler and not this
            // class.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        
        // Must run before the LogHandler is built, since its constructor takes this thread's
        // looper.
        if (logThread == null) {
            logThread = new HandlerThread("UCS_LogThread");
            logThread.start();
        }
        
        if (logHandler == null) {
            logHandler = new LogHandler(instance);
        } else {
            logHandler.replaceRef(instance);
        }

		Log.d(TAG, "@initialize : LOG_FILE_MAX_SIZE [" + MAX_LOG_SIZE + "]");
	}

    /**
     * Defaults to false when the flag has never been stored.
     */
    private static boolean isLogEncrypted (Context context) {
    	SharedPreferences sharedPref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
    	return sharedPref.getBoolean("log_encrypted_pref", false);
    }
	
    /**
     * Using singleton, implement and assign DebugLogger
     * 
     * @param context
     * 
     * @return DebugLogger
     */
    public static final DebugLogger start (Context context) {
        // Removing a pending close first means a closeLogDelayed issued less than 2,000 ms earlier
        // is cancelled; the open message is then queued behind any lines already waiting.
        initialize(context);
        
        if (logHandler != null) {
            logHandler.removeMessages(MESSAGE_CLOSE_LOG);
            Message msg = Message.obtain();
            msg.what = MESSAGE_OPEN_LOG;
            logHandler.sendMessage(msg);
        }

        return instance;
    }

    /**
     * Static nested class, so it holds no implicit reference to an outer instance; it reaches the
     * DebugLogger only through a WeakReference, and messages that arrive while that reference is
     * cleared are dropped.
     */
    private static class LogHandler extends Handler {
        
        private WeakReference<DebugLogger> outerRef = null;
        
        public LogHandler (DebugLogger instance) {
            // logThread must already be started; initialize ensures this by creating the thread
            // first.
            super(logThread.getLooper());
            outerRef = new WeakReference<DebugLogger>(instance);
        }
        
        private void clearRef () {
            outerRef.clear();
        }
        
        public void replaceRef (DebugLogger instance) {
            // set old reference clear
            outerRef.clear();
            // set new instance
            outerRef = new WeakReference<DebugLogger>(instance);
        }
        
        @Override
        public void handleMessage (Message msg) {
            if (outerRef != null) {
                DebugLogger outerRefActivity = outerRef.get();
                
                if (outerRefActivity != null) {
                    outerRefActivity.processLogMessage(msg);
                }
            }
        }
    }
    
	@SuppressLint("SimpleDateFormat")
	private void processLogMessage (Message msg) {
		
		if (msg.what == MESSAGE_OPEN_LOG) {
		    Log.d(TAG, "@processUCSLogHandler : MESSAGE_OPEN_LOG");
		    createAppLogDirectory();
		    createIPKTSLogFile();
		    createUCTILogFile();
		    createSIPWrapperLogFile();
		    createFFMPEGLogFile();
		    createAppLogBackupFile();
		    createAppLogErrorFile();
		    
		    resetLogger();
		    
		    boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("new_log_enable_pref", false);
		    DebugLogger.setWriteLogEnabled(isEnabled, isEnabled);
        } else if (msg.what == MESSAGE_LOG) {
			Bundle data = msg.getData();
			String activityName = data.getString("activityName");
			String contents = data.getString("contents");
			int typeNum = data.getInt("level");
			Level level;
			String type;
			
			// Reverses the numbering used by logMessage and log: 1 I, 2 D, 3 W, anything else E.
			if (typeNum == 1) {
				level = Level.INFO;
				type = "I";
			} else if (typeNum == 2) {
				level = Level.DEBUG;
				type = "D";
			} else if (typeNum == 3) {
				level = Level.WARN;
				type = "W";
			} else {
				level = Level.ERROR;
				type = "E";
			}
			
			// check file size
			checkFileSize(MAX_LOG_SIZE);
			// The size check precedes the write, so a full file is rotated on the first line after
			// it reached the limit, and that line starts the new current file.
			doLog(level, type, activityName, contents);
		} else if (msg.what == MESSAGE_CLOSE_LOG) {
		    Log.d(TAG, "@processUCSLogHandler : MESSAGE_CLOSE_LOG");
		    // Diagnostic only: logs the appender count when the logger's client ID matches the
		    // package name set by resetLogger.
		    if (logger != null && appContext != null) {
		        if (logger.getClientID().equals(appContext.getPackageName())) {
		            Log.d(TAG, "@processUCSLogHandler : appender number ? ["+logger.getNumberOfAppenders()+"]");
		        }
		    }
			releaseLogger();
			
			// Pending lines, opens and closes are discarded. Clearing the weak reference makes the
			// handler ignore anything sent later, until start() installs an instance again through
			// replaceRef.
			if (logHandler != null) {
				logHandler.removeMessages(MESSAGE_LOG);
				logHandler.removeMessages(MESSAGE_CLOSE_LOG);
				logHandler.removeMessages(MESSAGE_OPEN_LOG);
				logHandler.clearRef();
			}
			
			if (instance != null) { 
                Log.d(TAG, "@processUCSLogHandler : closing the logger");
            }
			// Clearing instance makes the next start() build a new DebugLogger and repoint the
			// handler at it.
			instance = null;
		}
	}

	/**
	 * release logger
	 */
	private static void releaseLogger () {
        if (cipherAppender != null) {
            Log.d(TAG, "@releaseLogger : mCipherFileAppender is not null -> close");
            try {
                cipherAppender.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if (logger != null) {
            Log.d(TAG, "@releaseLogger : mLogger is not null -> close");
            Log.d(TAG, "@releaseLogger : mLogger appender=" + logger.getNumberOfAppenders());
            logger.removeAllAppenders();
            logger.resetLogger();
            
            try {
                logger.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logger = null;
        }
        
        LoggerFactory.shutdown();
	}

	/**
	 * reset logger
	 */
	private static void resetLogger () {
		if (cipherAppender != null) {
            Log.d(TAG, "@resetLogger : mCipherFileAppender is not null -> close");
            try {
                cipherAppender.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		
		if (logger != null) {
            Log.d(TAG, "@resetLogger : mLogger is not null -> close");
            logger.removeAllAppenders();
            logger.resetLogger();
            
            try {
                logger.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	 
    	 LoggerFactory.shutdown();
    	 
    	 logger = LoggerFactory.getLogger();
	     logger.setClientID(appContext.getPackageName());
	     logger.setLevel(Level.DEBUG);
	     
	     Log.d(TAG, "@resetLogger : new mLogger assigned");
	     Log.d(TAG, "@resetLogger : mLogger appender=" + logger.getNumberOfAppenders());
	}

	@Override
	public void uncaughtException (Thread thread, Throwable ex) {
		Log.d(TAG, "@uncaughtException : process");
		if (defaultHandler != null) {
			if (handleException(ex)) {
				// delegate to the default handler
				defaultHandler.uncaughtException(thread, ex);
				
				// kill my process
				TaskManager.getInstance(appContext).killMyProcess();
			}else{
				Log.e(TAG, "@uncaughtException : exception invalid");
			}
		} else {
			Log.e(TAG, "@uncaughtException : mCrashHandler is null");
		}
	}
	
	
	/**
	 * Send log files(zip) to e-mail
	 */
	public static class SendLogFilesTask extends AsyncTask<String, String, Boolean> {

		private static final String TAG = "SendLogFilesTask";
		
		private Activity activity;
		private Context context;
		private ProgressDialog progressDialog = null;

		
		public SendLogFilesTask (Context context, Activity activity, ProgressDialog progressDialog) {
			LogUtil.debug(TAG, "@SendLogFilesTask : activity=" + activity);
			LogUtil.debug(TAG, "@SendLogFilesTask : progress=" + progressDialog);
			this.context = context;
			this.progressDialog = progressDialog;
			this.activity = activity;
			showProgressDialog();
		}
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void showProgressDialog() {
			LogUtil.debug(TAG, "@createSendLogDialog : process");
	        if (progressDialog != null && progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        }
	        
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.vvm_progressbar_download,context.getTheme()));
			progressDialog.setTitle(context.getString(R.string.app_name));
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					cancel(true);
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
		}
		
		/**
		 * Deletes a zip left by an earlier or cancelled run; a missing file is ignored.
		 */
		private void deleteZipFile () {
			String internalFilePath = FileUtils.getInternalFilesPath(context);
	    	File aFile = new File(internalFilePath + DebugLogger.SHARED_FILES_DIR, DebugLogger.ZIP_FILE_NAME);
	    	if (aFile.exists()) {
	    		aFile.delete();
	    	}
		}

		/**
		 * split drops trailing empty strings, so "/a/b/c.txt" gives "c.txt" and "/a/b/" gives "b".
		 */
		private String getFileNameOf (String fullPath) {
			String[] strings = fullPath.split("/");
			
			// return last item
			return strings[strings.length - 1];
		}
		
		/**
		 * Adds the folder's direct files only; subdirectories are logged and skipped, not
		 * descended into. Entry names are the paths with the first basePathLen characters cut off;
		 * with the caller passing the parent's length, ".../files/log/x.txt" becomes "/log/x.txt".
		 * The byte totals are local copies, so they count only this folder.
		 */
		private void addFolderToZip (ZipOutputStream zipOut, File folder, int basePathLen, long allBytes, long dstBytes) throws IOException {
			LogUtil.debug(TAG, "@makeZipSubFolder : allBytes=" + allBytes);
        	File[] files = folder.listFiles();

        	for (int i = 0; i < files.length; i++) {
			    if(files[i].isDirectory()) {
			    	LogUtil.debug(TAG, "@makeZipSubFolder : file name=" + files[i].getName());
				    LogUtil.error(TAG, "@makeZipSubFolder : skipped directory name=" + files[i].getName());
			    } else {
			    	LogUtil.debug(TAG, "@makeZipSubFolder : file name=" + files[i].getName());
			    	allBytes += files[i].length();
			        byte[] buffer = new byte[1024 * 2];
			        String srcFilePath = files[i].getPath();
			        String unmatchedFilePath = srcFilePath.substring(basePathLen);
			        FileInputStream fis = new FileInputStream(srcFilePath);
		            BufferedInputStream bis = new BufferedInputStream(fis, buffer.length);
		            int size = 0;
		            try {
		            // putNextEntry closes the previous entry, so no explicit closeEntry is needed
		            // between files.
		            zipOut.putNextEntry(new ZipEntry(unmatchedFilePath));
			        while((size = bis.read(buffer, 0, buffer.length)) != -1){
		                dstBytes += size;
		                zipOut.write(buffer, 0, size);
		                // Percentage of bytes written over the bytes of files seen so far.
		                // Example: a first file of 4,096 bytes read in 2,048-byte blocks reports
		                // 50, then 100. An empty file never enters the loop, so the divisor is not
		                // zero here.
		                String progress = dstBytes * 100 / allBytes + "";
		                String fileName = files[i].getName();
		                int count = i+1;
		                int files_length = files.length;
		                // The four strings are percent, file name, 1-based position in the listing
		                // and the listing length, which counts skipped directories too;
		                // onProgressUpdate reads them in that order.
		                publishProgress(progress,fileName,count + "",files_length + "");
		            }
		            } finally {
			        bis.close();
		            }
			    }
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			LogUtil.debug(TAG, "@doInBackground");
			
			deleteZipFile();
			
			// create download directory
			String internalFilePath = FileUtils.getInternalFilesPath(context);
			
			File sharedFolder = new File(internalFilePath  + DebugLogger.SHARED_FILES_DIR);
			
			boolean isCreated = false;
			
			if (!sharedFolder.exists()) {
				isCreated = sharedFolder.mkdirs();
			}
			
			Log.d(TAG, "@doInBackground : is new create directory ? [" + isCreated + "]");
			// onPostExecute only logs this result; the mail is prepared either way and attaches
			// the zip if the file exists.
			boolean isSuccess = zipFiles(internalFilePath  + "/" + DebugLogger.LOG_DIR, internalFilePath  + DebugLogger.SHARED_FILES_DIR + DebugLogger.ZIP_FILE_NAME);
			
			return isSuccess;
		}
		
		/**
		 * @param sourcePath file or directory path to zip
		 * @param destPath path of the zip file to create
		 * @return
		 */
		public boolean zipFiles (String sourcePath, String destPath) {
			LogUtil.debug(TAG, "@makeZip : sourcePath=" + sourcePath);
			LogUtil.debug(TAG, "@makeZip : destPath=" + destPath);
			
			if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath)) {
	            return false;
	        }

			File srcFile = new File(sourcePath);
			if (!srcFile.isFile() && !srcFile.isDirectory()) {
				return false;
			}
			
		    long allBytes = 0;
	        long dstBytes = 0;
	        ZipOutputStream zipOut = null;
	        BufferedInputStream bis = null;
			
			try {
				FileOutputStream fosOut = new FileOutputStream(destPath);
				zipOut = new ZipOutputStream(new BufferedOutputStream(fosOut));
				
				if (srcFile.isDirectory()) {
					// Using the parent's path length as the base keeps the folder's own name as
					// the prefix of each entry.
					addFolderToZip(zipOut, srcFile, srcFile.getParent().length(), allBytes, dstBytes);
				} else {
					allBytes += srcFile.length();
		            byte[] buffer = new byte[1024 * 2];
		            FileInputStream fis = new FileInputStream(sourcePath);
		            bis = new BufferedInputStream(fis, buffer.length);
		            int size = 0;
		            zipOut.putNextEntry(new ZipEntry(getFileNameOf(sourcePath)));
		            while((size = bis.read(buffer, 0, buffer.length)) != -1){
		                dstBytes += size;
		                zipOut.write(buffer, 0, size);
		                String progress = dstBytes * 100 / allBytes + "";
		                String fileName = srcFile.getName();
		                String count = "1";
		                String files_length = "1";
		                publishProgress(progress,fileName,count,files_length);
		            }
				}
				
				zipOut.close();
			} catch (Exception e) {
				LogUtil.error(TAG, "@makeZip : Exception =" + e.getLocalizedMessage());
				e.printStackTrace();
				try {
					if (bis != null) bis.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				try {
					if (zipOut != null) zipOut.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				
				return false;
			}

			return true;
		}


		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean isSucceed) {
			LogUtil.debug(TAG, "@onPostExecute : result=" + isSucceed);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Intent mailIntent = new Intent();
			mailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			// set locale
			
			Resources resources = context.getResources();
			Configuration configuration = resources.getConfiguration();
			Locale locale = configuration.locale;
			String localeCountryCode = locale.getCountry();
			String localeCountry = locale.getDisplayCountry();
			
			// Calendar class
			Calendar currentCal = Calendar.getInstance();
			
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "UCSReport" + "@" + localeCountry + "(" + localeCountryCode + ")" + "#" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(currentCal.getTime()));
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperatorCountry = tm.getNetworkCountryIso();
			String networkOperator = tm.getNetworkOperator();
			String networkOperatorName = tm.getNetworkOperatorName();
			
			PackageInfo pInfo = null;
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			mailIntent.putExtra(Intent.EXTRA_TEXT, "Device : " + android.os.Build.DEVICE  
					+ "\n" + "Model : " + android.os.Build.MODEL  
					+ "\n" + "Android SDK Version : " + android.os.Build.VERSION.SDK_INT
					+ "\n" + "Network Operator Country : " + networkOperatorCountry
					+ "\n" + "Network Operator : " + networkOperator
					+ "\n" + "Network Operator Name : " + networkOperatorName
					+ "\n" + "UCS Version : " + pInfo.versionName + "(30/JUL/2024)" + "\n"
					+ "UCS Version Code : " + pInfo.versionCode
					+ "\n" + "iPECS UCS Server : " + DebugLogger.getServerInfo(context)
					+ "\n" + "iPECS System Info : " + DebugLogger.getSystemInfo(context)
					+ "\n" + "CPU Info : " + DeviceInfo.getCpuInfo());
			
	        ArrayList<Uri> uris = new ArrayList<Uri>();
	        String internalFilePath = FileUtils.getInternalFilesPath(context);;
	        // The zip is made readable, writable and executable for all, then attached through
	        // FileProvider with the app's authority only if it exists; the grant flags let the
	        // receiving app read and write that URI.
	        File fileIn = new File(internalFilePath + SHARED_FILES_DIR, DebugLogger.ZIP_FILE_NAME);
	        fileIn.setExecutable(true, false);
	        fileIn.setReadable(true, false);
	        fileIn.setWritable(true, false);
	        
	        if (fileIn.exists()) {
	        	 Uri u = FileProvider.getUriForFile(context, "com.caltenix.fileprovider", fileIn);
	        	 uris.add(u);
	        }

		    mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);


		    mailIntent.setType("text/plain");
		    mailIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		    Intent intent = Intent.createChooser(mailIntent, "send email");
		    // NEW_TASK lets the chooser start from a context that is not an activity.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);

			cancel(true);
		}
		
	    @Override
	    protected void onProgressUpdate(String... values) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setProgress(Integer.parseInt(values[0]));
				progressDialog.setTitle(values[1]+" "+values[2]+"/"+values[3]);
		        
			}
	    }
		
		@Override
		protected void onCancelled () {
			LogUtil.debug(TAG, "@onCancelled");
			super.onCancelled();
			deleteZipFile();
		}
		
		@Override
		protected void onPreExecute () {
			LogUtil.debug(TAG, "@onPreExecute");
			super.onPreExecute();
		}
	}
}
