package com.caltenix.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;

import presence.PrefKeys;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.SecureKeyGenerator;

/**
 * Keeps the app database encrypted with SQLCipher: loads the library, derives the passphrase,
 * turns a plaintext database into an encrypted one and moves a database written by an older
 * SQLCipher version to the current format. Both conversions use SQLCipher's sqlcipher_export:
 * the source is opened, the target file is attached with the key, everything is exported into it,
 * and the target replaces the source.
 */
public class SqlCipherMigrationHelper {
	private static final String TAG = "SqlCipherMigrationHelper";

	/**
	 * The SQLCipher major version whose settings (page size, KDF iterations, HMAC) an older
	 * database was written with.
	 */
	private static final int OLD_CIPHER_COMPATIBILITY = 3;

	private SqlCipherMigrationHelper() {
	}

	/**
	 * Must run before the first database is opened.
	 */
	public static void loadSqlCipherLibs(Context context) {
		DebugLogger.LogUtil.debug(TAG, "@loadSqlCipherLibs");
		SQLiteDatabase.loadLibs(context);
	}

	/**
	 * The passphrase is derived with PBKDF2 from the device's id and a random salt. The salt is
	 * made on the first call and kept in the preferences, so every later call derives the same
	 * passphrase. Returns null if no passphrase could be derived.
	 */
	public static String getEncryptionKey(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String salt = prefs.getString(PrefKeys.SQLCIPHER_ENCRYPTION_SALT_PREF, null);
		if (TextUtils.isEmpty(salt)) {
			salt = SecureKeyGenerator.randomUuid();
			if (!prefs.edit().putString(PrefKeys.SQLCIPHER_ENCRYPTION_SALT_PREF, salt).commit()) {
				DebugLogger.LogUtil.error(TAG, "@getEncryptionKey : could not save the salt");
				return null;
			}
		}

		String password = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(password)) {
			password = context.getPackageName();
		}

		final String key = SecureKeyGenerator.derivePbkdf2KeyString(password, salt);
		if (TextUtils.isEmpty(key)) {
			DebugLogger.LogUtil.error(TAG, "@getEncryptionKey : could not derive the key");
			return null;
		}
		return key;
	}

	/**
	 * Encrypts the database {@code dbName} with {@code passphrase} if it is still plaintext.
	 * Returns true when the database is encrypted with the passphrase afterwards (or does not
	 * exist yet, in which case SQLCipher creates it encrypted), false when it opens neither as
	 * plaintext nor with the passphrase, as a database of an older SQLCipher version does.
	 */
	public static boolean encryptDatabase(Context context, String dbName, String passphrase)
			throws IOException {
		final File originalFile = context.getDatabasePath(dbName);
		if (!originalFile.exists()) {
			DebugLogger.LogUtil.debug(TAG, "@encryptDatabase : no database yet");
			return true;
		}

		SQLiteDatabase plainDb = openReadable(originalFile, "", null);
		if (plainDb == null) {
			// Not plaintext: either already encrypted with this passphrase, or in an older format.
			final SQLiteDatabase encryptedDb = openReadable(originalFile, passphrase, null);
			if (encryptedDb == null) {
				DebugLogger.LogUtil.error(TAG, "@encryptDatabase : the database opens neither plain nor with the key");
				return false;
			}
			encryptedDb.close();
			DebugLogger.LogUtil.debug(TAG, "@encryptDatabase : the database is encrypted already");
			return true;
		}

		DebugLogger.LogUtil.debug(TAG, "@encryptDatabase : encrypting the plaintext database");
		final File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
		try {
			exportTo(plainDb, newFile, passphrase);
		} finally {
			plainDb.close();
		}
		return replace(originalFile, newFile, passphrase);
	}

	/**
	 * Moves a database written by an older SQLCipher version to the current format: it is opened
	 * with the old version's settings and exported into a new file keyed with the same passphrase,
	 * which then replaces it.
	 */
	public static void migrateSqlCipher(Context context, String dbName) throws IOException {
		final File originalFile = context.getDatabasePath(dbName);
		if (!originalFile.exists()) {
			DebugLogger.LogUtil.debug(TAG, "@migrateSqlCipher : no database");
			return;
		}
		final String passphrase = getEncryptionKey(context);
		if (passphrase == null) {
			DebugLogger.LogUtil.error(TAG, "@migrateSqlCipher : no key");
			return;
		}

		final SQLiteDatabaseHook oldSettings = new SQLiteDatabaseHook() {
			@Override
			public void preKey(SQLiteDatabase database) {
			}

			@Override
			public void postKey(SQLiteDatabase database) {
				database.rawExecSQL("PRAGMA cipher_compatibility = " + OLD_CIPHER_COMPATIBILITY);
			}
		};
		final SQLiteDatabase oldDb = openReadable(originalFile, passphrase, oldSettings);
		if (oldDb == null) {
			DebugLogger.LogUtil.error(TAG, "@migrateSqlCipher : the database does not open with the old settings");
			return;
		}

		DebugLogger.LogUtil.debug(TAG, "@migrateSqlCipher : exporting to the current format");
		final File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
		try {
			exportTo(oldDb, newFile, passphrase);
		} finally {
			oldDb.close();
		}
		replace(originalFile, newFile, passphrase);
	}

	/**
	 * Opens the file and reads its schema, which fails for a wrong key. Returns null if it fails.
	 */
	private static SQLiteDatabase openReadable(File file, String password, SQLiteDatabaseHook hook) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), password, null,
					SQLiteDatabase.OPEN_READWRITE, hook);
			final Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master", null);
			c.moveToFirst();
			c.close();
			return db;
		} catch (SQLiteException e) {
			DebugLogger.LogUtil.debug(TAG, "@openReadable : " + e.getMessage());
			if (db != null) {
				db.close();
			}
			return null;
		}
	}

	/**
	 * sqlcipher_export of everything in {@code source} into {@code target}, keyed with
	 * {@code passphrase}; the schema version goes along.
	 */
	private static void exportTo(SQLiteDatabase source, File target, String passphrase) {
		final int version = source.getVersion();
		source.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", new Object[] { target.getAbsolutePath(), passphrase });
		source.rawExecSQL("SELECT sqlcipher_export('encrypted')");
		source.rawExecSQL("PRAGMA encrypted.user_version = " + version);
		source.rawExecSQL("DETACH DATABASE encrypted");
	}

	/**
	 * Puts the exported file in the place of the original one, after checking that it opens with
	 * the passphrase. The original stays if the check or the rename fails.
	 */
	private static boolean replace(File originalFile, File newFile, String passphrase) {
		final SQLiteDatabase check = openReadable(newFile, passphrase, null);
		if (check == null) {
			DebugLogger.LogUtil.error(TAG, "@replace : the exported database does not open");
			newFile.delete();
			return false;
		}
		check.close();

		// The journal files belong to the old file.
		new File(originalFile.getPath() + "-journal").delete();
		new File(originalFile.getPath() + "-wal").delete();
		new File(originalFile.getPath() + "-shm").delete();
		// The rename replaces the original in one step, so a failed rename leaves it in place.
		if (!newFile.renameTo(originalFile)) {
			DebugLogger.LogUtil.error(TAG, "@replace : could not replace " + originalFile);
			return false;
		}
		return true;
	}
}
