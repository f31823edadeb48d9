/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase. The real class is an
 * encrypting SQLite whose native code runs only on Android; here every call is handed on to the
 * platform android.database.sqlite.SQLiteDatabase (Robolectric runs a real SQLite), so the file
 * is written in plain SQLite format and the password is accepted but does not encrypt anything.
 * The SQLCipher-only statements used to migrate or key a database are understood as follows:
 * "PRAGMA key", "PRAGMA rekey" and "PRAGMA cipher_*" do nothing, "ATTACH ... KEY '...'" attaches
 * without the key, and "SELECT sqlcipher_export('name')" copies the schema and the rows of the
 * main database into the attached database 'name', as SQLCipher's documented export does.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /**
     * Stands in for SQLCipher's SQLiteDatabase.CursorFactory, the factory for the cursors of a
     * query. The platform database builds its own cursors, so a factory is accepted and not used;
     * null selects the default cursor, as in the real library.
     */
    public interface CursorFactory {
    }

    private static final Pattern EXPORT = Pattern.compile(
            "^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*\\)\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CIPHER_PRAGMA = Pattern.compile(
            "^\\s*PRAGMA\\s+(\\w+\\.)?(key|rekey|cipher\\w*|kdf_iter)\\b.*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ATTACH_KEY = Pattern.compile(
            "^(\\s*ATTACH\\s+(?:DATABASE\\s+)?.+?\\s+AS\\s+\\S+)\\s+KEY\\s+.*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The real library loads its native libraries here; the platform SQLite needs none. */
    public static synchronized void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, CREATE_IF_NECESSARY);
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
                                              SQLiteDatabaseHook hook) {
        final SQLiteDatabase database = openDatabase(path, password, factory, flags);
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    static SQLiteException wrap(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }

    /** The platform database this object hands on to. */
    android.database.sqlite.SQLiteDatabase platform() {
        return db;
    }

    public void execSQL(String sql) {
        try {
            if (!cipherStatement(sql)) {
                db.execSQL(withoutKey(sql));
            }
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    /** Runs a statement without compiling it as a query; SQLCipher's statements are handled here. */
    public void rawExecSQL(String sql) {
        execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            if (cipherStatement(sql)) {
                return db.rawQuery("SELECT 'ok'", null);
            }
            return db.rawQuery(sql, selectionArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        try {
            return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean yieldIfContendedSafely() {
        return db.yieldIfContendedSafely();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /**
     * True for the SQLCipher-only statements that the platform SQLite does not know: the keying
     * pragmas (nothing to do without encryption) and sqlcipher_export, which is carried out here.
     */
    private boolean cipherStatement(String sql) {
        if (sql == null) {
            return false;
        }
        if (CIPHER_PRAGMA.matcher(sql).matches()) {
            return true;
        }
        Matcher m = EXPORT.matcher(sql);
        if (m.matches()) {
            export(m.group(1));
            return true;
        }
        return false;
    }

    /** "ATTACH DATABASE 'f' AS x KEY 'pw'" without the key clause. */
    private static String withoutKey(String sql) {
        Matcher m = ATTACH_KEY.matcher(sql);
        return m.matches() ? m.group(1) : sql;
    }

    /**
     * Copies the main database into the attached database {@code target}: tables with their rows,
     * then indexes, triggers and views, and the user_version, as sqlcipher_export does.
     */
    private void export(String target) {
        final String to = "\"" + target.replace("\"", "\"\"") + "\"";
        final List<String[]> objects = new ArrayList<String[]>();
        Cursor c = db.rawQuery("SELECT type, name, sql FROM main.sqlite_master WHERE sql IS NOT NULL"
                + " AND name NOT LIKE 'sqlite_%' ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END, rowid", null);
        try {
            while (c.moveToNext()) {
                objects.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
            }
        } finally {
            c.close();
        }
        for (String[] o : objects) {
            final String type = o[0];
            final String name = "\"" + o[1].replace("\"", "\"\"") + "\"";
            // The CREATE statement names the object without a schema; put it in the target.
            final String create = o[2].replaceFirst(
                    "(?i)^\\s*(CREATE\\s+(?:UNIQUE\\s+|TEMP\\s+|TEMPORARY\\s+)?(?:TABLE|INDEX|TRIGGER|VIEW)"
                            + "\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)",
                    "$1" + Matcher.quoteReplacement(to) + ".");
            db.execSQL(create);
            if ("table".equals(type)) {
                db.execSQL("INSERT INTO " + to + "." + name + " SELECT * FROM main." + name);
            }
        }
        // AUTOINCREMENT counters
        Cursor seq = db.rawQuery("SELECT name FROM main.sqlite_master WHERE name = 'sqlite_sequence'", null);
        boolean hasSequence;
        try {
            hasSequence = seq.moveToFirst();
        } finally {
            seq.close();
        }
        if (hasSequence) {
            db.execSQL("DELETE FROM " + to + ".sqlite_sequence");
            db.execSQL("INSERT INTO " + to + ".sqlite_sequence SELECT * FROM main.sqlite_sequence");
        }
        db.execSQL(String.format(Locale.US, "PRAGMA %s.user_version = %d", to, db.getVersion()));
    }
}
