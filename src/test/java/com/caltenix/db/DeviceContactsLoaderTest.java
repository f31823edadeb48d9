package com.caltenix.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's contacts copied into contacts_common_datakinds_phone for the directory search. */
@RunWith(RobolectricTestRunner.class)
public class DeviceContactsLoaderTest {

    /** The phone's contacts provider with two phone numbers. */
    public static class PhoneContacts extends ContentProvider {
        static final List<Map<String, Object>> ROWS = List.of(
                Map.of(Phone._ID, 1, Phone.CONTACT_ID, "10", Phone.RAW_CONTACT_ID, "100", Phone.DISPLAY_NAME, "홍길동",
                        Phone.NUMBER, "010-1234-5678", Phone.LOOKUP_KEY, "lk1"),
                Map.of(Phone._ID, 2, Phone.CONTACT_ID, "11", Phone.RAW_CONTACT_ID, "101", Phone.DISPLAY_NAME, "Bob Lee",
                        Phone.NUMBER, "+82 2 555 0000", Phone.LOOKUP_KEY, "lk2"));

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void stop() {
        DeviceContactsLoader.releaseInstance();
        SqliteDbAdapter.release();
    }

    @Test
    public void phoneContactsLoadedAndSearched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SqliteDbAdapter db = SqliteDbAdapter.getInstance(app);
        DeviceContactsLoader loader = DeviceContactsLoader.getInstance(app);

        assertEquals(true, loader.setupCursorLoader());
        loader.startLoadingDeviceContacts();
        long end = System.currentTimeMillis() + 10_000;
        while (db.fetchContactsPhone("*").getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Cursor c = db.fetchContactsPhone("ㅎㄱㄷ");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("홍길동", c.getString(c.getColumnIndexOrThrow("display_name")));
        assertEquals("010-1234-5678", c.getString(c.getColumnIndexOrThrow("data1")));
        assertEquals("01012345678", c.getString(c.getColumnIndexOrThrow("data1_dgt")));
        assertEquals("10", c.getString(c.getColumnIndexOrThrow("contact_id")));
        c.close();
        assertEquals(List.of("홍길동"), SqliteDbAdapterTest.column(db.fetchContactsPhone("12345"), "display_name"));
        assertEquals(List.of("홍길동"), SqliteDbAdapterTest.column(db.fetchContactsPhone("홍ㄱ"), "display_name"));
    }
}
