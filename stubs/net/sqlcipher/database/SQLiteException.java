/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteException (the real library
 * needs its Android-only native code). It is android.database.sqlite.SQLiteException under
 * SQLCipher's name, so errors thrown by the platform SQLite underneath are caught as this type too
 * (see SQLiteDatabase, which rethrows them as this class).
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException() {
        super();
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
