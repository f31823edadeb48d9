/*
 * Backs contacts queries with an in-memory SQLite database that onCreate fills once: one contacts
 * row and four data rows linked to it by contact_id 7, each data row added through addData. query
 * picks the table from the URI path. For /data/phones it adds a mimetype condition to the caller's
 * selection. It passes projection, selection, arguments and order straight to SQLite, so the
 * caller's column names and clauses must match the columns created here. The writing methods
 * change nothing and report nothing changed.
 */
package com.caltenix.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.ByteArrayOutputStream;

/**
 * The phone's contacts provider (authority com.android.contacts), which Robolectric lacks: one
 * contact "Bob Phone" with a mobile and a work number, an e-mail address and a photo, kept in an
 * in-memory SQLite database so the app's own selections apply. Serves contacts, data and
 * data/phones.
 */
public class DirectoryContactsProvider extends ContentProvider {

    /**
     * Set in onCreate and used by query, so a query before the provider is created has no
     * database.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database kept only in memory, so each new provider starts from the
        // same rows.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_id INTEGER)");
        // addData fills data1 with the number or address, data2 with its type constant and data15
        // with the photo bytes; ids are stored as text here.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, raw_contact_id TEXT, lookup TEXT,"
                + " display_name TEXT, photo_id TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data15 BLOB)");
        // photo_id 74 is the _id of the photo data row added below, and lk7 is the lookup that
        // every data row also carries.
        db.execSQL("INSERT INTO contacts VALUES (7, 'Bob Phone', 'lk7', 74)");
        addData(71, Phone.CONTENT_ITEM_TYPE, "010-9999-0002", Phone.TYPE_MOBILE, null);
        addData(72, Phone.CONTENT_ITEM_TYPE, "02-777-0002", Phone.TYPE_WORK, null);
        addData(73, Email.CONTENT_ITEM_TYPE, "bob.phone@example.org", Email.TYPE_WORK, null);
        // A blank 8×8 bitmap compressed to PNG gives real image bytes, so code that decodes data15
        // gets a valid image.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        addData(74, Photo.CONTENT_ITEM_TYPE, null, 0, png.toByteArray());
        return true;
    }

    /**
     * Every row repeats the contact's id, raw contact id, lookup, name and photo id, so a
     * selection on any of these columns matches all four rows.
     */
    private void addData(int id, String mimeType, String data1, int type, byte[] photo) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("contact_id", "7");
        row.put("raw_contact_id", "70");
        row.put("lookup", "lk7");
        row.put("display_name", "Bob Phone");
        row.put("photo_id", "74");
        row.put("mimetype", mimeType);
        row.put("data1", data1);
        row.put("data2", type);
        row.put("data15", photo);
        db.insert("data", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = uri.getPath();
        String table = "data";
        if ("/contacts".equals(path)) {
            table = "contacts";
        } else if ("/data/phones".equals(path)) {
            // The caller's selection is put in brackets so an OR inside it cannot get round the
            // added condition; for example, display_name = ? becomes (display_name = ?) AND
            // mimetype = '…phone type…'.
            String phones = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            selection = selection == null ? phones : "(" + selection + ") AND " + phones;
        } else if (!"/data".equals(path)) {
            // Any other path, such as a single contact's URI with an id, gets no cursor.
            return null;
        }
        if (order != null) {
            // The suffix is removed so the order is a plain column sort; display_name COLLATE
            // LOCALIZED ASC becomes display_name ASC.
            order = order.replace(" COLLATE LOCALIZED", "");
        }
        // No group-by or having clause is passed.
        return db.query(table, projection, selection, args, null, null, order);
    }

    /**
     * None of these write anything: insert returns no URI, and delete and update report zero rows.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
