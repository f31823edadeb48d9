/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabaseHook: statements run
 * right before and right after the key is applied when a database is opened. The stand-in
 * SQLiteDatabase applies no key (the platform SQLite underneath has no encryption), but calls
 * both hooks in the same order.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
